/*
 * Builds the notice screen as a full-screen white RelativeLayout, with a top bar holding a close
 * button and a ProgressWebView laid out below it. The web view loads the URL held by PageTools.
 * The bar height and the button size come from PageTools.setDevSize. The close button dismisses
 * the notice dialog fragment kept by PageTools and tears down the web view.
 */
package com.data.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvevik.game.api.http.ProgressWebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class NoticeWebLayout extends RelativeLayout{
	
	private static final String BACKBUTTON = "notice_close.png";
	
	/**
	 * Short aliases for the layout size constants used by every view built here.
	 */
	public static final int matchparent = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int wrapcontent = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	private ProgressWebView webView;
	
	public NoticeWebLayout(Activity c) {
		
		super(c);
		
		this.setLayoutParams(new LayoutParams(matchparent,matchparent));
		this.setBackgroundColor(Color.WHITE);
		
		RelativeLayout controlPage = controlPage(c);
		
		controlPage.setBackgroundColor(Color.parseColor(""));
		
		//向关闭按钮添加动作
		controlPage.addView(backImageView(c,new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses the fragment, then pauses and destroys the web view, after which that
				// web view cannot be reused.
				PageTools.getInstance().getNoticeDialogFragment().dismiss();
				PageTools.getInstance().getNoticeDialogFragment().onDestroy();
				webView.onPause();
				webView.destroy();
			}
		},1));
		
		//顶部控制栏与网页分开，网页位于其下方
		controlPage.setId(1);
		//获取网页请求的url
		String httpUrlString = PageTools.getInstance().getHttpUrlString();
		Log.e("", ""+httpUrlString);
		
		//网页加载
		webView = noticeWindow(c,httpUrlString,controlPage.getId());
		
		// The bar is added before the web view. The web view's BELOW rule refers to the bar's id,
		// which is assigned before noticeWindow reads it.
		this.addView(controlPage);
		this.addView(webView);
	}
	
	/**
	 * setBackground needs API 16, which is the level the JELLY_BEAN target annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public ImageButton backImageView(Activity mactivity,OnClickListener listener,int id){
		ImageButton imageButton = new ImageButton(mactivity);
		//返回键的长宽（居右靠上）
		LayoutParams params = new LayoutParams(wrapcontent,
				PageTools.getInstance().setDevSize(mactivity).getY());
		//设置居右靠上
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		//使imageView保持图片的比例。必须放在更新布局之前
		imageButton.setAdjustViewBounds(true);
		
		//更新布局
		imageButton.setLayoutParams(params);
		//设置图片最大高度
		imageButton.setMaxHeight(PageTools.getInstance().setDevSize(mactivity).getY());
		imageButton.setMaxWidth(PageTools.getInstance().setDevSize(mactivity).getX());
		//缩放类型,使图片保持显示在界面中的大小，而且不被裁剪
		imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		//去掉按钮背景
		imageButton.setBackground(null);    
		imageButton.setOnClickListener(listener);
		// The image is looked up by name at run time, and getIdentifier returns 0 when no drawable
		// named notice_close exists.
		imageButton.setImageResource(mactivity.getResources().getIdentifier("notice_close", "drawable", mactivity.getPackageName()));

		return imageButton;
	}
	
	
	/**
	 * Returns an empty white bar as wide as the parent and as tall as the Y size from PageTools;
	 * the caller adds its children.
	 */
	public  RelativeLayout controlPage(Activity cPActivity){
		RelativeLayout return_back_layout = new RelativeLayout(cPActivity);
		
		//设置参数
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchparent,
				PageTools.getInstance().setDevSize(cPActivity).getY());
		return_back_layout.setLayoutParams(layoutParams);
		//设置背景色
		return_back_layout.setBackgroundColor(Color.WHITE); 
	
		
		return return_back_layout;
	}
	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	public ProgressWebView noticeWindow(final Activity context,
			String httpUrl, int id) {
		
		ProgressWebView mWebView = new ProgressWebView(context, null);

		mWebView.getSettings().setJavaScriptEnabled(true);

		LayoutParams layoutParams = new LayoutParams(matchparent,
				matchparent);
		// Places the web view under the view whose id is passed in, so the bar never covers the
		// page.
		layoutParams.addRule(RelativeLayout.BELOW, id);
		mWebView.setLayoutParams(layoutParams);
		
		mWebView.setDownloadListener(new DownloadListener() {
			// http 与 https 下载交给浏览器处理
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Only http and https downloads are handed to an external viewer through
				// ACTION_VIEW; null URLs and other schemes are ignored.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {  
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,  
				    Uri.parse(url));  
			    	context.startActivity(browserIntent);  
			    }  
			}
		});
		// Loading starts as soon as the view is built, before it is attached to the layout.
		mWebView.loadUrl(httpUrl);
		
		return mWebView;
	}

}
