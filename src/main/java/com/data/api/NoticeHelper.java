/*
 * Talks to a game-management server over Volley and turns its replies into dialogs on the host
 * activity. noticeInit reads the app id, the channel and the server base URL from manifest
 * metadata, marks the shared instance initialised and calls funStatus. The funStatus reply decides
 * whether the user-agreement dialog, the version check (verTips) or the notice fetch (noticeShow)
 * runs next. Every request is signed by sign and added to the activity's request queue, and every
 * remote method returns at once until isInit is true. Replies arrive in listener callbacks and
 * reach the screen through the message codes that the handler field dispatches.
 */
package com.data.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.data.api.utils.MD5;
import com.data.api.utils.PackageManagerPlugin;
import cn.garrobex.net.utils.PhoneInfoUtils;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.http.LHRequestQueue;
import com.selvevik.game.api.http.ShowDialog;
import com.selvevik.game.api.util.IOUtil;
import com.selvevik.game.api.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak") @TargetApi(Build.VERSION_CODES.HONEYCOMB) public class NoticeHelper {
	public static final int SUCCESS = 0;	// 返回值常量
	/**
	 * The three message codes below are what the response listeners post to handler, and each one
	 * selects a single branch of handleMessage.
	 */
	protected static final int GUIUPDATEIDENTIFIER = 0x101; //更新
	protected static final int SHOWUSERPERMISSION = 0x102; //协议
	protected static final int SHOWNOTICEPERMISSDIALOG = 0x103; //公告
	/**
	 * Created lazily by getInstance without any locking; noticeInit writes its settings through
	 * this shared instance.
	 */
	private static NoticeHelper instance;	// 单例对象
	
	private String appVersion; // 有关参数
	public static String BASE_URL ="http://api.example";
	private String channelParams;
	private String appid;

	private LHUser lhUser;  //用户
	private LHPayInfo payInfo; //支付信息
	private Activity activity;
	/**
	 * Holds the server's feedback switch from funStatus. feedBack sends only while it is 0, which
	 * is also its value before any reply has arrived.
	 */
	private int feed; // 反馈
	private boolean defaultView;//默认页面
	
	/**
	 * Copies of the server's vertips and notice flags from the last funStatus reply. The flow
	 * itself branches on the reply's values, not on these fields.
	 */
	private int showVertips, showNOtice; //控制开关
	/**
	 * Holds the notice data string that noticeShow stores before it posts the notice dialog
	 * message.
	 */
	private String httpUrl;
	/**
	 * Gate for every remote call; only noticeInit sets it.
	 */
	private boolean isInit;

	public static final String TSI_GM_API_KEY = "";

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static NoticeHelper getInstance(){
		if(instance==null){
			instance = new NoticeHelper();
		}
		return instance;
	}
	/**
	 * 渠道 和对应的 appid 在清单中添加
	 * @param mainActivity
	 * @param Version
	 */
	public void noticeInit(Activity mainActivity, String Version) {
		appVersion = Version;
		NoticeHelper.getInstance().setAppVersion(Version);
		NoticeHelper.getInstance().setActivity(mainActivity);
		NoticeHelper.getInstance().setDefaultView(defaultView);
		try {
			// Both ids come from manifest metadata. If either lookup throws, both fall back to
			// "0", which still counts as non-empty in the check below.
			appid = IOUtil.getMetaDataByName(getActivity(), "TSI_APPID");
			channelParams = IOUtil.getMetaDataByName(getActivity(), "LHPlatformType");
			
			//如果没有配置则使用默认
			BASE_URL = PackageManagerPlugin.getMetaDataValue(mainActivity,"TSI_DATABASEURL");
			// A missing or empty TSI_DATABASEURL restores the default base URL. If an earlier
			// lookup throws, this step is skipped and BASE_URL keeps whatever value it had before.
			if(TextUtils.isEmpty(BASE_URL)){ 
				BASE_URL ="http://api.example";
			}
			
		} catch (Exception e) {
			appid = "0";
			channelParams = "0";
		}
		
		// Initialisation succeeds only when both ids are non-empty; otherwise every request method
		// below returns immediately.
		if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(channelParams)){
			NoticeHelper.getInstance().setInit(true);
		}else{
			NoticeHelper.getInstance().setInit(false);
		}
		// Starts the server-driven flow right after configuration.
		this.funStatus();
		
	}
	
	/**
	 * funstatus.php
	 */
	public void funStatus(){
		if(!isInit){
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", appid);
		paramsMap.put("", channelParams);
		// sign runs before the sign entry is added, so the signature covers only the entries
		// already in the map.
		paramsMap.put("sign",  sign(paramsMap));
		String httpurl = BASE_URL+"/gm/funstatus.php?"+IOUtil.encodeParameters(paramsMap, "utf-8");
		Log.e("showNotice", ""+httpurl);
		final StringRequest req = new StringRequest(httpurl,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code")==SUCCESS){
						JSONObject data = jsonObject.getJSONObject("data");
						NoticeHelper.getInstance().setFeed(data.getInt("feedback"));
						
						LogUtil.d("----------------data----------------->"+data);
						
						
						// The first-run flag lives in a per-package preferences file and defaults
						// to true if it was never written; this code only reads it.
						String APP_TAG=activity.getPackageName()+"_permission";
						Boolean user_first= activity.getSharedPreferences(APP_TAG,0).getBoolean("FIRST", true);
						NoticeHelper.this.setShowVertips(data.getInt("vertips"));
						NoticeHelper.this.setShowNOtice(data.getInt("notice"));
						//判断是否首次登录
						if (user_first) {
							//判断后台是否弹出
							if(data.getInt("protocol")==0){
								// On a first run, a protocol value of 0 shows the agreement dialog
								// and skips the version and notice checks; any other value goes
								// straight to those checks.
								Message message = new Message();
								message.what=SHOWUSERPERMISSION;
								handler.sendMessage(message);
							}else{
								if(data.getInt("vertips")==0){
									verTips();
								}
								if(data.getInt("notice")==0){
									noticeShow();
								}
							}
						}else{
							//不是第一次登录判断弹出哪个窗口  verTips
							if(data.getInt("vertips")==0){
								// On later runs, a value of 0 for vertips or notice triggers that
								// check. Both checks can run, each as its own request.
								verTips();
							}
							if(data.getInt("notice")==0){
								noticeShow();
							}
						
						}
					}
				} catch (Exception e) {
					// Malformed JSON or a missing key ends up here and stops the flow without any
					// dialog.
					e.printStackTrace();
				}
			}
		},null);
		// The request is queued and the method returns at once; the branching above runs only when
		// the reply arrives.
		LHRequestQueue.fetchSingleQueue(activity).add(req);
	
	}
	/**
	 *agree_protocol.php
	 */
	public void agreeUserPermission(){
		// Reports that the user accepted the agreement, sending the device type, client id and
		// screen resolution along with the app and channel ids. The reply is only logged.
		if(!isInit){
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", appid);
		paramsMap.put("", channelParams);
		paramsMap.put("idfa", "");
		paramsMap.put("mobiletype", PhoneInfoUtils.getInstance().clientType());
		paramsMap.put("clientid", PhoneInfoUtils.getInstance().androidIeme(activity));
		paramsMap.put("resolution", PhoneInfoUtils.getInstance().androidRes(activity));
		// sign runs after all the device fields are in the map, so every one of them is covered by
		// the signature.
		paramsMap.put("sign",  sign(paramsMap));
		String httpurl = BASE_URL+"/gm/agree_protocol.php?"+IOUtil.encodeParameters(paramsMap, "utf-8");
		final StringRequest req = new StringRequest(httpurl,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					LogUtil.d(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},null);
		LHRequestQueue.fetchSingleQueue(activity).add(req);
	}
	
	/**
	 * Builds the request signature. The keys are sorted, and their values are joined by "|" in
	 * that order, with empty or null values written as "0". Then "|" and TSI_GM_API_KEY are
	 * appended, and the MD5 of the whole string is returned. For appid="12" and uid="", the input
	 * is "12|0|" followed by the key.
	 */
	public String sign(HashMap<String,String> paramsMap){
		List<String> keys = new ArrayList<String>(paramsMap.keySet());
		Collections.sort(keys);
		StringBuffer sb = new StringBuffer();
		final int keySize = keys.size();
		for(int i = 0 ; i < keySize ; i++){
			String key = keys.get(i);
			String value = paramsMap.get(key);
			if(TextUtils.isEmpty(value)){
				value = "0";
			}
			// No separator follows the last value, because the return line adds the one that goes
			// before the key.
			if(i == keySize-1){
				sb.append(value);
			}else{
				sb.append(value).append("|");
			}
		}
		return MD5.getMD5Str(sb.toString()+"|"+TSI_GM_API_KEY);
	}

	/**
	 * 游戏版本更新
	 */
	
	public void verTips(){
		if(!isInit){
			return;
		}
		// Asks the server for the current version. Any difference from the local string, older or
		// newer, posts an update message carrying the server's download URL.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", appid);
		paramsMap.put("", channelParams);
		paramsMap.put("sign",  sign(paramsMap));
		String httpurl = BASE_URL+""+IOUtil.encodeParameters(paramsMap, "utf-8");
		final StringRequest req = new StringRequest(httpurl,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code")==SUCCESS){
						JSONObject data = jsonObject.getJSONObject("data");
						String newVer = data.getString("version");
						String urlVer = data.getString("url");
						
						// Without a version from noticeInit, the installed package version is used
						// for the comparison.
						if(TextUtils.isEmpty(appVersion)){
							appVersion = PackageManagerPlugin.getAppVersion(getActivity());
						}
						
						newVer = newVer.replace("", "");
						// This is a plain string comparison, so "1.0" against "1.0.0" counts as
						// different and still prompts for an update.
						if(!newVer.equals(appVersion)){
							Message message = new Message();
							message.what=GUIUPDATEIDENTIFIER;
							// The download URL travels in msg.obj to the update dialog branch of
							// the handler.
							message.obj=urlVer;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},null);
		LHRequestQueue.fetchSingleQueue(activity).add(req);
	
	}
	/**
	 * 公告
	 */
	
	
	public void noticeShow(){
		
		if(!isInit){
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", appid);
		paramsMap.put("", channelParams);
		paramsMap.put("sign", sign(paramsMap));
		String httpurl = BASE_URL+""+IOUtil.encodeParameters(paramsMap, "utf-8");
		final StringRequest req = new StringRequest(httpurl,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code")==SUCCESS){
						// The notice payload is stored on the shared instance first, and only then
						// is the dialog message posted.
						String noticeString = jsonObject.getString("data");
						NoticeHelper.getInstance().setHttpUrl(noticeString);
						
						Message message = new Message();
						message.what=SHOWNOTICEPERMISSDIALOG;
						handler.sendMessage(message);
						
					}else{
						// A non-zero code only logs the raw reply, and no dialog appears.
						LogUtil.e(response);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},null);
		LHRequestQueue.fetchSingleQueue(activity).add(req);
	}

	//回调
	public void showNotice() {
		LogUtil.e("show");
	}
	
	
	/**
	 * Built without an explicit Looper, so it runs on the thread that created this instance.
	 * Dialogs and fragment transactions are started here rather than in the network callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {  
            case GUIUPDATEIDENTIFIER:  
            	ShowDialog.getInstance().showUpdataUrl(NoticeHelper.this.activity, msg.obj.toString());
                break;
                
            case SHOWUSERPERMISSION:
            	//显示用户协议
            	PermissDialogFragment permissDialogFragment = new PermissDialogFragment();
        		FragmentManager fm = activity.getFragmentManager();
        		FragmentTransaction ft = fm.beginTransaction();
        		ft.add(permissDialogFragment, "PermissDialogFragment");
        		// commitAllowingStateLoss lets the transaction go through after the activity has
        		// saved its state instead of throwing, at the cost of losing the dialog if that
        		// state is later restored.
        		ft.commitAllowingStateLoss();
        		break;
            case SHOWNOTICEPERMISSDIALOG:
            	//显示公告
        			NoticeDialogFragment noticeDialogFragment = new NoticeDialogFragment();
    	    		FragmentManager fm1 = activity.getFragmentManager();
    	    		FragmentTransaction ft1 = fm1.beginTransaction();
    	    		ft1.add(noticeDialogFragment, "NoticeDialogFragment");
    	    		ft1.commitAllowingStateLoss();   			
            	break;
          }  
			super.handleMessage(msg);
		}
			
	};
		
	public void feedBack(String title, String content, String roleName, String zoneId) {
		if(!this.isInit){
			LogUtil.d("");
			return;
		}
		// Feedback is sent only when both ids are present and the server's feedback flag is 0.
		// getLhUser is read on the uid line below, so setLhUser must have been called first.
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(channelParams) || feed!=0){
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", appid);
		paramsMap.put("", channelParams);
		paramsMap.put("uid", getLhUser().getUid());
		// The signature covers only appid, channel and uid, because rolename, title, content and
		// server are added after it.
		paramsMap.put("sign",  sign(paramsMap));
		paramsMap.put("rolename", roleName);  //角色名 
		paramsMap.put("title", title);
		paramsMap.put("content", content);
		paramsMap.put("server", zoneId);  // 区服
		
		String httpurl = BASE_URL+"/gm/feedback.php?"+IOUtil.encodeParameters(paramsMap, "utf-8");
		final StringRequest req = new StringRequest(httpurl,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code")==SUCCESS){
						// Success and failure both show a short toast; only the code field decides
						// which one.
						Toast.makeText(getActivity(), 
								"",  
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), 
								"", 
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},null);
		LHRequestQueue.fetchSingleQueue(activity).add(req);
	
	
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public LHUser getLhUser() {
		return lhUser;
	}

	public void setLhUser(LHUser lhUser) {
		this.lhUser = lhUser;
	}

	public int getFeed() {
		return feed;
	}

	public void setFeed(int feed) {
		this.feed = feed;
	}

	public boolean isDefaultView() {
		return defaultView;
	}

	public void setDefaultView(boolean defaultView) {
		this.defaultView = defaultView;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public LHPayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(LHPayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public int getShowNOtice() {
		return showNOtice;
	}

	public void setShowNOtice(int showNOtice) {
		this.showNOtice = showNOtice;
	}

	public int getShowVertips() {
		return showVertips;
	}

	public void setShowVertips(int showVertips) {
		this.showVertips = showVertips;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
}
