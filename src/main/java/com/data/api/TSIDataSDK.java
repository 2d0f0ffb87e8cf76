/*
 * Reports game analytics to a stats server through a static singleton that holds the session
 * token, heartbeat value, user identity and app settings. Each report method builds a parameter
 * map and signs it with sign, which joins the sorted values with | and the app key, then takes the
 * MD5. It appends the map as a query string to the base URL and queues a StringRequest on the
 * shared request queue. startGame should run first, because its successful reply stores the token
 * that later reports send. Several reports arm a five-minute repeating alarm that broadcasts to
 * HeartbeatReceiver, and stopAlarmManager cancels it.
 */
package com.data.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.StringRequest2;
import com.data.api.utils.HeartbeatReceiver;
import com.data.api.utils.MD5;
import com.data.api.utils.PackageManagerPlugin;
import cn.garrobex.net.utils.PhoneInfoUtils;
import com.selvevik.game.api.http.LHRequestQueue;
import com.selvevik.game.api.util.IOUtil;
import com.selvevik.game.api.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 统计系统主体类
 */
public class TSIDataSDK {
	
	/**
	 * Base URL for every report. getInstance replaces it once when the TSI_TJDATAURL meta-data is
	 * non-empty.
	 */
	private static String TJDATA_URL = "https://stats.example/tsidata";
	
	/**
	 * Static, so all callers share it. It is set by the first getInstance call, by either init
	 * overload and by setContext.
	 */
	private static Context context;

	private String account;
	private String uid;
	private String isvisitor;
	private String token;
	private String appid;
	private String appKey;
	private String appVer;
	
	private String platform;
	
	/**
	 * 是否游客
	 */
	public static final String UNVISITOR = "0";
	public static final String ISVISITOR = "1";

	/**
	 * 是否后台
	 */
	public static final String UNRUNING = "0";
	public static final String ISRUNING = "1";
	
	/**
	 * Server reply code meaning success, compared with the code field of each JSON reply.
	 */
	public static final int SUCCESS = 0;
	
	/** 心跳包 */
	private String heartbeat;
	/**
	 * Holds the PendingIntent from the latest startAlarmManager call. stopAlarmManager builds its
	 * own equal intent rather than reading this field.
	 */
	private PendingIntent pendingIntent;
	
	/**Activity发送广播用意图的ACTION*/
    public final static String PAGE_DATA_ACTION = "page.data.action";
	
	/**
	 * Package-visible so RechargeResponseListener can reach the context through it. getInstance
	 * creates it lazily.
	 */
	static TSIDataSDK	instance;

	private TSIDataSDK() {
	}

	/**
	 * Only the first call creates the instance, stores the context and reads the base-URL
	 * override. Later calls return the same object and ignore their argument.
	 */
	public static TSIDataSDK getInstance(Context context) {
		if (instance == null) {
			instance = new TSIDataSDK();
			TSIDataSDK.context = context;
			String tmpUrl = PackageManagerPlugin.getMetaDataValue(context, "TSI_TJDATAURL");
			if(!TextUtils.isEmpty(tmpUrl)){
				TJDATA_URL = tmpUrl;
			}
		}
		return instance;
	}

	/**
	 * Returns an empty string instead of null, so reports never see null for the stored account.
	 * getUid and getInvisitor follow the same rule.
	 */
	public String getAccount() {
		return TextUtils.isEmpty(account) ? "" : account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUid() {
		return TextUtils.isEmpty(uid) ? "" : uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getInvisitor() {
		return TextUtils.isEmpty(isvisitor) ? "" : isvisitor;
	}

	public void setInvisitor(String invisitor) {
		this.isvisitor = invisitor;
	}

	/**
	 * Null until a successful startGame reply or setToken sets it. sign turns a null token into 0
	 * in the signed string.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Lookup order is the set field, then the TSI_APPID meta-data, then 0, and any exception also
	 * yields 0. The meta-data result goes into a local variable, so it is read again on each call
	 * while the field stays empty.
	 */
	public String getAppid() {
		try {
			if (!TextUtils.isEmpty(appid))
				return appid;

			String appid = PackageManagerPlugin.getMetaDataValue(getInstance(context).getContext(), "TSI_APPID");

			if (!TextUtils.isEmpty(appid))
				return appid;

			return "0";
		} catch (Exception e) {
			return "0";
		}
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * Uses the same order as getAppid, with the TSI_APPKEY meta-data. The result ends every signed
	 * string, so a missing key makes signatures use 0.
	 */
	public String getAppKey() {
		try {
			if (!TextUtils.isEmpty(appKey))
				return appKey;
			
			String appKey = PackageManagerPlugin.getMetaDataValue(getInstance(context).getContext(), "TSI_APPKEY");

			if (!TextUtils.isEmpty(appKey))
				return appKey;
			
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Falls back to the installed package version, and to an empty string when that is empty. The
	 * fallback is not stored.
	 */
	public String getAppVer() {
		if (!TextUtils.isEmpty(appVer))
			return appVer;

		String appVersion = PackageManagerPlugin.getAppVersion(getInstance(context).getContext());
		return TextUtils.isEmpty(appVersion) ? "" : appVersion;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Writes the shared static context, so it affects every user of the singleton.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Fixed SDK version string, sent as sdkver in the launch report.
	 */
	public String getSdkVer() {
		return "v1.1.201";
	}

	/**
	 * 初始化
	 * 
	 * @param context	上下文
	 * @param platform 	平台
	 * @param appid		APPID
	 * */
	public void init(Context context, String platform, String appid, String appKey) {
		// Overwrites app id, key, version, context and platform, so values set here take
		// precedence over the meta-data fallbacks in the getters.
		instance.setAppid(appid);
		instance.setAppKey(appKey);
		String version = PackageManagerPlugin.getAppVersion(context);
		instance.setAppVer(version);
		instance.setContext(context);
		instance.setP(platform);
	}


	/**
	 * 初始化
	 * 
	 * @param context			上下文
	 */
	public void init(Context context) {
		// Replaces only the shared context. App id, key and platform keep falling back to
		// meta-data.
		TSIDataSDK.context = context;
	}
	
	
	public String getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(String heartbeat) {
		this.heartbeat = heartbeat;
	}

	/**
	 * Resolves the platform once and caches it, checking the field, then LHPlatformType meta-data,
	 * then TSI_P, then 0. For example, with neither entry present the field becomes 0 and later
	 * calls skip the lookups.
	 */
	public String getP() {
		if(TextUtils.isEmpty(platform)){
			String tsiP = PackageManagerPlugin.getMetaDataValue(context, "LHPlatformType");
			if(TextUtils.isEmpty(tsiP)){
				tsiP = PackageManagerPlugin.getMetaDataValue(context, "TSI_P");
			}
			if(TextUtils.isEmpty(tsiP)){
				tsiP = "0";
			}
			platform = tsiP;
		}
		return platform;
	}

	public void setP(String platform) {
		this.platform = platform;
	}

	/**
	 * 开启定时检测
	 */
	public void startAlarmManager(Context activity) {
		// The first alarm fires at the current time, so a heartbeat broadcast goes out at once and
		// then every 1000 * 60 * 5 = 300000 ms, which is five minutes.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		Intent intent = new Intent(activity, HeartbeatReceiver.class);
		// Uses request code 0 with an intent for HeartbeatReceiver. Equal intents yield an equal
		// PendingIntent, so repeated calls replace the same alarm rather than adding new ones, and
		// stopAlarmManager can cancel it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, intent, 0);
		instance.setPendingIntent(pendingIntent);
		AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		
		try {
			Integer.parseInt(instance.getHeartbeat());
		} catch (Exception e) {

		} 

		// RTC_WAKEUP uses wall-clock time and may wake the device for each broadcast.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 5, pendingIntent);
	}
	
	/**
	 * 取消定时
	 */
	public void stopAlarmManager() {
		// Rebuilds an intent and request code equal to those in startAlarmManager, so the cancel
		// matches the scheduled alarm.
		Intent intent = new Intent(context, HeartbeatReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(instance.getContext(), 0, intent, 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
	
	/**
	 * 签名算法
	 * @param params
	 * @return md5 32String
	 */
	public String sign(HashMap<String, String> params){
		// Orders values by sorted key name, so the string does not depend on the map's iteration
		// order.
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuffer sb = new StringBuffer();
		
		// An empty map skips the loop, leaving just | followed by the app key.
		int keySize = keys.size();
		for (int i = 0; i < keySize; i++){
			String key = keys.get(i);
			String value = params.get(key);
			// Null or empty values become 0. For example, {uid=7, account=a, token=null} sorts to
			// account, token, uid and gives a|0|7, then a|0|7|KEY with the app key before hashing.
			if (TextUtils.isEmpty(value)) {
				value = "0";
			}
			
			if(i == keySize - 1){
			      // 拼接时，不包括最后一个|字符
			      sb.append(value);
			} else {
			      sb.append(value).append("|");
			}
		}
		
		// 算法为	按参数名排序后的参数值|appKey 的 md5
		String signStr = sb.toString() + "|" + instance.getAppKey();
		
		// Callers store the result under the key sign after computing it, so sign itself is never
		// part of the signed string.
		return MD5.getMD5Str(signStr);
	}
	
	/**
	 * 启动获取点数据标识
	 */
	public void fetchPageData() {
		// Downloads only when the file is absent. Once written, this method never refreshes it.
		File pms = new File(context.getFilesDir(), "permisspage.xml");
		if (!pms.exists()){	// 重新获取文件
			// TSI_DATABASEURL meta-data overrides NoticeHelper.BASE_URL as the download host, and
			// the path includes the app id from getAppid.
			String tmpUrl = PackageManagerPlugin.getMetaDataValue(context, "TSI_DATABASEURL");
			if(TextUtils.isEmpty(tmpUrl)){
				tmpUrl = NoticeHelper.BASE_URL;
			}
			StringRequest2 req = new StringRequest2(tmpUrl + "/permisspage/aos/" + getAppid() + "/" + "permisspage.xml", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Writes the file before broadcasting PAGE_DATA_ACTION, so receivers can read
					// the saved data. No error listener is given, so a failed download leaves the
					// file absent for the next call.
					TSIDataSDK.this.writeFile(context, response);
					LogUtil.d("store pagedata success");
					Intent intent = new Intent(TSIDataSDK.PAGE_DATA_ACTION);
                    context.sendBroadcast(intent);
				}
			}, null);
			LHRequestQueue.fetchSingleQueue(getContext()).add(req);
		}
	}
	
	
	/*
	 * 文件写入
	 *
	 */
	private void writeFile(Context act, String xml){
		FileOutputStream fs = null;
		try {
			File pms = new File(act.getFilesDir(), "permisspage.xml");
			if (!pms.exists())
				pms.createNewFile();
			
			// Opening without append truncates the file, so each write replaces earlier content.
			fs = new FileOutputStream(pms.getAbsolutePath());
			
			// getBytes uses the platform default charset.
			byte[] bt = xml.getBytes();
			fs.write(bt);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when the write fails. Close errors are
			// only printed.
			try {
				if (fs != null)
					fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * START GAME 启动游戏统计
	 */
	public void startGame() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each getter goes through getInstance(context), which returns this same singleton.
		map.put("appid", TSIDataSDK.getInstance(context).getAppid());						// appid		游戏或应用id
		map.put("p", TSIDataSDK.getInstance(context).getP());
		map.put("appver", TSIDataSDK.getInstance(context).getAppVer());						// appver		游戏或应用版本
		map.put("sdkver", TSIDataSDK.getInstance(context).getSdkVer());						// sdkver		SDK版本
		// Device identifiers and display details come from PhoneInfoUtils and are not cached here.
		map.put("ardieme", PhoneInfoUtils.getInstance().androidIeme(context));				// ardieme		Android IEME 识别码
		map.put("ardmac",  PhoneInfoUtils.getInstance().getMacAddress(context));				// ardmac		Android MAC 地址
		map.put("clienttype",  PhoneInfoUtils.getInstance().clientType());					// clienttype	客户端类型
		map.put("os", PhoneInfoUtils.getInstance().os());									// os			系统名
		map.put("osver", PhoneInfoUtils.getInstance().osVer());								// osver		系统版本
		map.put("resolution", PhoneInfoUtils.getInstance().androidRes(context));			// resolution	分辨率
		// Signed before sign is inserted, so the signature covers the ten fields above.
		map.put("sign", sign(map));															// sign			签名算法
		
		String httpurl = TJDATA_URL + "/api/v1/launch?" + IOUtil.encodeParameters(map, "utf-8");
		StringRequest req = new StringRequest(httpurl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("startGame====" + response);
					// On success, the reply's data object supplies the token used by later reports
					// and a heartbeat value, and then the alarm is armed. A missing field throws
					// and is only printed.
					if (jsonObject.getInt("code") == TSIDataSDK.SUCCESS) {
						JSONObject json = jsonObject.getJSONObject("data");
						String token = json.getString("token");
						String heartbeat = json.getString("heartbeat");
						instance.setToken(token);
						instance.setHeartbeat(heartbeat);
						
						startAlarmManager(context);	//开启定时
					} else {
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}


	/**
	 *	REGSTER 注册账号
	 * @param account	账号
	 * @param uid		用户id
     */
	@Deprecated
	public void regster(String account, String uid) {}
	
	
	/**
	 * 	LOGIN 登录用户信息
	 * @param uid 		用户id
	 */
	public void login(final String account, final String uid,final String isvisitor) {
		// Reports a login with the current token. The account, uid and visitor flag are stored in
		// the singleton only after the server replies with the success code.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);										// account		账号
		map.put("token", instance.getToken());								// token		统计系统验证密钥
		map.put("uid", uid);												// uid			用户id
		map.put("isvisitor", isvisitor);									// isvisitor	是否为游客账号 0不是 1是
		map.put("sign", sign(map));											// sign			签名算法
		
		String loginUrl = TJDATA_URL + "/api/v1/login?" + IOUtil.encodeParameters(map, "utf-8");
		
		// Arms the alarm before the request is queued, whatever the server replies.
		startAlarmManager(instance.getContext());
		
		StringRequest req = new StringRequest(loginUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("login====" + response);
					if (jsonObject.getInt("code") == TSIDataSDK.SUCCESS) {
						// 存入
						instance.setAccount(account);
						instance.setUid(uid);
						instance.setInvisitor(isvisitor);
						
					} else {
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}
	
	/**
	 * CREATE ROLE
	 * @param roleName 	角色名称
	 * @param uid 		用户id
	 */
	public void createRole(final String account, String roleName, final String uid, final String isvisitor) {
		// Follows the same pattern as login, with the role name added as roname. A successful
		// reply changes no state.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);										// account		角色账号
		map.put("token", instance.getToken());								// token		统计系统验证密钥
		map.put("uid", uid);												// uid			用户id
		map.put("isvisitor", isvisitor);									// isvisitor	是否为游客账号 0不是 1是
		map.put("roname", roleName);										// roname		角色名称
		map.put("sign", sign(map));											// sign			签名算法
		
		String createUrl = TJDATA_URL + "/api/v1/createrole?" + IOUtil.encodeParameters(map, "utf-8");
		
		startAlarmManager(instance.getContext());
		
		StringRequest req = new StringRequest(createUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("createRole====" + response);
					if (jsonObject.getInt("code") == TSIDataSDK.SUCCESS) {
					} else {
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}
	
	/**
	 * BINDING 绑定账号
	 */
	public void binding(String account, String uid) {
		// Reports an account binding. The reply is only logged.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);										// account		账号
		map.put("token", instance.getToken());								// token		统计系统验证密钥
		map.put("uid", uid);												// uid			用户id
		map.put("sign", sign(map));											// sign			签名算法
		
		startAlarmManager(instance.getContext());
		
		String bindUrl = TJDATA_URL + "/api/v1/binding?" + IOUtil.encodeParameters(map, "utf-8");
		
		StringRequest req = new StringRequest(bindUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.d("binding====" + response);
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}
	
	
	/**
	 * HEART BEAT 发送心跳
	 * @param isruning	是否在后台 1 后台 0 前台
	 */
	public void heartbeat(String account, String uid, String isruning, String isvisitor) {
		// Sends one heartbeat with the foreground or background flag under isruninbg. Unlike most
		// reports, it does not touch the alarm.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);										// account 		账号
		map.put("isruninbg", isruning);										// isruninbg	是否在后台 1 是  0 否
		map.put("isvisitor", isvisitor);									// isvisitor	是否为游客账号 0不是 1是
		map.put("token", instance.getToken());								// token		统计系统验证密钥
		map.put("uid", uid);												// uid			用户id
		map.put("sign", sign(map));											// sign			签名算法
		
		String heartUrl = TJDATA_URL + "/api/v1/heartbeat?" + IOUtil.encodeParameters(map, "utf-8");
		
		StringRequest req = new StringRequest(heartUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.d("heartbeat====" + response);
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}
	
	/**
	 * OFF LINE 下线
	 */
	public void offline(String account, String uid, String isvisitor) {
		// Reports going offline. It neither starts nor stops the alarm, so stopAlarmManager must
		// be called separately to end heartbeats.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);										// account 		账号
		map.put("token", instance.getToken());								// token		统计系统验证密钥
		map.put("isvisitor", isvisitor);									// isvisitor	是否为游客账号 0不是 1是
		map.put("uid", uid);												// uid			用户id
		map.put("sign", sign(map));											// sign			签名算法
		
		String offUrl = TJDATA_URL + "/api/v1/offline?" + IOUtil.encodeParameters(map, "utf-8");
		
		StringRequest req = new StringRequest(offUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.d("offline====" + response);
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}

	
	/**
	 * 页面节点数据统计
	 * @param account	账号
	 * @param uid		用户id
	 * @param stepId	节点id
	 */
	public void step(final String account, final String uid, final String isvisitor, final String stepId, final String stepDesc) {
		// Arms the alarm first, then reports a step id and description under stepid and stepdesc.
		startAlarmManager(instance.getContext());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);										// account		账号
		map.put("token", instance.getToken());								// token		统计系统验证密钥
		map.put("isvisitor", isvisitor);									// isvisitor	是否为游客账号 0不是 1是
		map.put("uid", uid);												// uid			用户id
		map.put("stepid", stepId);											// stepid 		节点id
		map.put("stepdesc", stepDesc);										// stepdesc 	节点描述
		map.put("sign", sign(map));											// sign			签名算法
		
		String stepUrl = TJDATA_URL + "/api/v1/step?" + IOUtil.encodeParameters(map, "utf-8");
		StringRequest req = new StringRequest(stepUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.d("step====" + response);
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}
	
	
	/**
	 * 充值成功
	 * 
	 * @param account	账号
	 * @param uid		用户id
	 * @param tsoid		TSI订单id
	 * @param cent		充值金额【单位转换为分】
	 * @param oid		外部订单id
	 * @param payway	付费通道
	 * @param itemname	商品名称
	 * @param status	充值状态
	 * @param faildesc	失败原因
	 */
	public void rechargeDone(String account, String uid, String isvisitor, String tsoid, String cent, String serverId, String oid,
			String payway, String itemid, String itemname, String userdata, String status, String faildesc) {
		// Builds the widest report. cent carries the amount in cents as a string, and any empty
		// field is signed as 0.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);										// account 账号
		map.put("token", instance.getToken());								// token		统计系统验证密钥
		map.put("isvisitor", isvisitor);									// isvisitor	是否为游客账号 0不是 1是
		map.put("uid", uid);												// uid			用户id
		map.put("tsioid", tsoid);											// tsioid		TSI订单id
		map.put("cent", cent);												// cent			充值金额【单位转换为分】
		map.put("serverid", serverId);										// serverid		所在区服
		map.put("oid", oid);												// oid 			外部订单id
		map.put("payway", payway);											// payway 		付费通道
		map.put("itemid", itemid);											// itemid 		商品id
		map.put("itemname", itemname);										// itemname		商品名称
		map.put("userdata", userdata);										// userdata		用户数据
		map.put("status", status);											// status 		充值状态
		map.put("faildesc", faildesc);										// faildesc 	失败原因
		map.put("sign", sign(map));											// sign			签名算法

		String rechangeUrl = TJDATA_URL + "/api/v1/recharge?" + IOUtil.encodeParameters(map, "utf-8");
		
		StringRequest req = new StringRequest(rechangeUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("rechangeUrl====" + response);
					// Only a success reply rearms the alarm, matching RechargeResponseListener.
					if (jsonObject.getInt("code") == TSIDataSDK.SUCCESS) {
						startAlarmManager(instance.getContext());
					} else {
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		LHRequestQueue.fetchSingleQueue(getContext()).add(req);
	}

	/**
	 * Returns the PendingIntent saved by the last startAlarmManager call, or null before one.
	 */
	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}
	
}
