package com.data.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

@SuppressLint("NewApi")
public class PermissDialogFragment extends DialogFragment {

	private TextView permissTitleTv;
	private TextView tvPageNum;
	private TextView permissContentTv;
	private ImageView btnRefuse;
	private ImageView btnAgree;
	private ImageView imgNext;
	private ImageView imgPreious;
	private Activity fragmentActivity;
	private int pageCount = 1;
	/**
	 * Upper bound for pageCount and the denominator of the page label.
	 */
	private int maxPage = 17;
	private static final int NEXTPAGE = 0;
	private static final int PREVIOUSPAGE = 1;
	private static final int LOADPAGEDATA = 2;
	private ScrollView permiss_main_layout;
	// 判断手势滑动需要的变量
	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 200;
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * Flags for getOsResulation. Any value other than WIDTHPIX returns the height.
	 */
	private final static int WIDTHPIX = 1001;
	private final static int HEIGHTPIX = 1002;

	/**
	 * Each message carries the target page number in arg1. pageCount has already moved before the
	 * message is sent, so if findContent returns null the text and the label keep showing the old
	 * page.
	 */
	private Handler mHandler = new Handler() {// 在主线程中创建
		public void handleMessage(Message msg) {// 处理在主线程中
			if (msg.what == NEXTPAGE) {
				if (msg.arg1 <= maxPage) {
					PageDate page = PageUrlConfigManager.findContent(
							getActivity(), msg.arg1);
					if (page == null) {
						return;
					}
					permissContentTv.setText(Html.fromHtml(page
							.getPageContent()));
					tvPageNum.setText(msg.arg1 + "/" + maxPage);
				}
			} else if (msg.what == PREVIOUSPAGE) {
				if (msg.arg1 > 0) {
					PageDate page = PageUrlConfigManager.findContent(
							getActivity(), msg.arg1);
					if (page == null) {
						return;
					}
					permissContentTv.setText(Html.fromHtml(page
							.getPageContent()));
					tvPageNum.setText(msg.arg1 + "/" + maxPage);
				}
			} else if (LOADPAGEDATA == msg.what) {
				PageDate page = PageUrlConfigManager.findContent(
						getActivity(), 1);
				if (page != null) {
					permissContentTv.setText(Html.fromHtml(page
							.getPageContent()));
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * The framework needs an empty public constructor to recreate the fragment.
	 */
	public PermissDialogFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置无标题
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置背景透明
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		// Swallowing BACK, together with setCancelable(false), means the dialog closes only
		// through the agree or refuse buttons.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		android.view.WindowManager.LayoutParams params = getDialog()
				.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setAttributes(params);
		// 提交Dialog的View
		fragmentActivity = getActivity();
		String fragmentName = fragmentActivity.getPackageName();
		// The layout is looked up by name in the host package at runtime. getIdentifier returns 0
		// if the name is missing, and inflating 0 throws.
		int id = getResources().getIdentifier("galrara_pemiss_main", "layout",
				fragmentName);
		View view = inflater.inflate(id, container, false);
		initDlgView(view);
		initClick();
		return view;
	}

	/**
	 * Resolves a view id by name in the host package. It returns 0 when no such id exists, and
	 * findViewById then gives null.
	 */
	private int InitViewId(String strId) {
		return getResources().getIdentifier(strId, "id",
				fragmentActivity.getPackageName());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isScreenOriatationPortrait(fragmentActivity)) {

			// Sizes the window as a share of the screen, e.g. 1080x1920 portrait gives 1058x1344,
			// and 1920x1080 landscape gives 1344x810. This replaces the MATCH_PARENT/WRAP_CONTENT
			// layout set in onCreateView.
			getDialog()
					.getWindow()
					.setLayout(
							(int) (getOsResulation(fragmentActivity, WIDTHPIX) * 0.98),
							(int) (getOsResulation(fragmentActivity, HEIGHTPIX) * 0.7));
		} else {
			getDialog().getWindow().setLayout(
					(int) (getOsResulation(fragmentActivity, WIDTHPIX) * 0.7),
					(int) (getOsResulation(fragmentActivity, HEIGHTPIX) * 0.75));
		}
	}

	public static boolean isScreenOriatationPortrait(Activity context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public int getOsResulation(Activity context, int flag) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;
		if (flag == WIDTHPIX) {
			return widthPixels;
		} else {
			return heightPixels;
		}
	}

	private void initDlgView(View view) {
		PageDate page = PageUrlConfigManager.findContent(getActivity(), 1);
		permissTitleTv = (TextView) view.findViewById(InitViewId("tvPermissTitle"));
		btnRefuse = (ImageView) view.findViewById(InitViewId("btnRefuse"));
		btnAgree = (ImageView) view.findViewById(InitViewId("btnAgree"));
		imgNext = (ImageView) view.findViewById(InitViewId("imgNext"));
		imgPreious = (ImageView) view.findViewById(InitViewId("imgPreious"));
		tvPageNum = (TextView) view.findViewById(InitViewId("tvPageNum"));
		permissContentTv = (TextView) view.findViewById(InitViewId("tvPermissContent"));
		permiss_main_layout = (ScrollView) view.findViewById(InitViewId("permiss_main_layout"));
		tvPageNum.setText("1/" + maxPage);
		// 设置标题和页码的字体
		try {
			Typeface font = Typeface.createFromAsset(
					getActivity().getAssets(), "scyahei.ttf");
			permissTitleTv.setTypeface(font);
			tvPageNum.setTypeface(font);
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (page != null) {
			permissContentTv.setText(Html.fromHtml(page.getPageContent()));
		}

		mGestureDetector = new GestureDetector(new OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A leftward swipe over 200px goes to the next page, and a rightward one to the
				// previous. With a zero velocity threshold, any horizontal fling counts.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					nextPage();
				} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					previousPage();
				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls the
				// content vertically.
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});

		permiss_main_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	private void initClick() {
		btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String APP_TAG = fragmentActivity.getPackageName()
						+ "_permission";
				SharedPreferences settings = fragmentActivity
						.getSharedPreferences(APP_TAG, Context.MODE_PRIVATE);
				// The notice and version tips run only while their flags are 0.
				if (NoticeHelper.getInstance().getShowNOtice() == 0) {
					NoticeHelper.getInstance().noticeShow();
				}
				if (NoticeHelper.getInstance().getShowVertips() == 0) {
					NoticeHelper.getInstance().verTips();
				}
				NoticeHelper.getInstance().agreeUserPermission();
				// commit() writes FIRST=false synchronously to "<package>_permission" before the
				// dialog is dismissed.
				settings.edit().putBoolean("FIRST", false).commit();
				// 用户同意协议
				dismiss();
			}
		});
		btnRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				alertDialog.setCancelable(false);
				String fragmentName = fragmentActivity.getPackageName();
				int id = getResources().getIdentifier("dlg_agree", "layout",
						fragmentName);
				window.setContentView(id);
				window.setBackgroundDrawableResource(android.R.color.transparent);
				TextView btnCancel = (TextView) window.findViewById(InitViewId("btnCancel"));
				// 取消按钮
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alertDialog.dismiss();
					}
				});
				// 确定按钮
				TextView btnConfirm = (TextView) window.findViewById(InitViewId("btnConfirm"));
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alertDialog.dismiss();
						dismiss();
						// Confirming the refusal ends the whole process, not just the dialog.
						System.exit(0);
					}
				});
			}
		});

		imgNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextPage();
			}
		});

		imgPreious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				previousPage();
			}
		});
	}

	/**
	 * Keeps pageCount within 1..maxPage. The counter is changed before the handler loads the page.
	 */
	private void nextPage() {
		if (pageCount < maxPage) {
			Message message = new Message();
			message.what = NEXTPAGE;
			pageCount++;
			message.arg1 = pageCount;
			mHandler.sendMessage(message);
		}
	}

	private void previousPage() {
		if (pageCount > 1) {
			Message message = new Message();
			message.what = PREVIOUSPAGE;
			pageCount--;
			message.arg1 = pageCount;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("page.data.action");
		// Registered here and unregistered in onStop. The two must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "page.data.action" triggers a reload. Other or null intents are ignored.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("page.data.action".equals(action)) {
				mHandler.sendEmptyMessage(LOADPAGEDATA);
			}
		}
	};

}
