/*
 * Lazily created single instance that holds the most recently registered notice dialog. It reads
 * the notice address from NoticeHelper on every call rather than caching it. It also sizes the
 * notice bar from the current display.
 */
package com.data.api;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 公告页面的共用状态：当前公告弹窗、公告地址与按屏幕计算的控件尺寸。
 */
public class PageTools {

	private static PageTools instance;

	/**
	 * Set by NoticeDialogFragment.onCreateView, and null until a dialog has created its view.
	 */
	private NoticeDialogFragment noticeDialogFragment;

	public static PageTools getInstance() {
		if (instance == null) {
			instance = new PageTools();
		}
		return instance;
	}

	public NoticeDialogFragment getNoticeDialogFragment() {
		return noticeDialogFragment;
	}

	public void setNoticeDialogFragment(NoticeDialogFragment noticeDialogFragment) {
		this.noticeDialogFragment = noticeDialogFragment;
	}

	public String getHttpUrlString() {
		return NoticeHelper.getInstance().getHttpUrl();
	}

	/**
	 * 顶部栏高为屏幕短边的八分之一，关闭按钮宽与之相同。
	 */
	public DevSize setDevSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a 1080 by 1920 display gives a short side of 1080, which integer division by 8
		// turns into 135, used for both sizes.
		int bar = Math.min(metrics.widthPixels, metrics.heightPixels) / 8;
		return new DevSize(bar, bar);
	}

	public static class DevSize {
		private final int x;
		private final int y;

		DevSize(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
