/*
 * Dialog whose view is a new NoticeWebLayout built for the host activity. Each onCreateView first
 * records this fragment in the shared PageTools, replacing any earlier one.
 */
package com.data.api;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 公告弹窗，内容为 NoticeWebLayout。关闭按钮从 PageTools 取回本弹窗，所以先登记。
 */
public class NoticeDialogFragment extends DialogFragment {

	public NoticeDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PageTools.getInstance().setNoticeDialogFragment(this);
		return new NoticeWebLayout(getActivity());
	}
}
