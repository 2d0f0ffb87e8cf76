/*
 * Shows a web page in a title-less activity with the content behind it blurred. The URL comes from
 * the WebViewURL intent extra, and the exit button closes the activity.
 */
package com.velvaTro.libs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrara.ppdmw.R;

public class WebDialog extends  Activity implements View.OnClickListener  {

	/**
	 * 嵌入网页
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The same constant is passed as both flag and mask, so only the blur bit changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
		        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);//背景模糊
		 
		setContentView(R.layout.webpopup);
		
		WebView wv = (WebView)findViewById(R.id.webPopup);
		
		wv.setWebViewClient(new myWebViewClient());
		WebSettings ws = wv.getSettings();
		
		// 打开JS等脚本语言
		ws.setJavaScriptEnabled(true);
		
		String url = this.getIntent().getStringExtra("WebViewURL");
		ADBLogger.LogOut("======WebDialog====== <"+url+">");
		wv.loadUrl(url);
		
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	
    /**
     * Keeps navigation inside this WebView: every link is loaded here, and returning true tells
     * the WebView the click has been handled, so no external browser opens.
     */
    class myWebViewClient extends WebViewClient {
    	
    	 @Override
    	 public boolean shouldOverrideUrlLoading(WebView view,
    	  String url) {
    	  view.loadUrl(url);
    	  return true;
    	 }
    }
    

	@Override
	public void onClick(View v) {
	}
}
