/*
 * Reports game analytics events to a statistics server as signed HTTP GET requests, sent
 * asynchronously through OkHttp. A process-wide singleton holds the configuration, the token from
 * the launch reply and the logged-in account and uid, which later calls read back. Each event
 * method builds a parameter map, adds an MD5 signature from sign, turns the map into a sorted
 * query string with methodGetParams and enqueues the call, logging the JSON reply. init must run
 * first to build the HTTP client, and startGame should succeed before other events so they carry a
 * token. Several methods also start the repeating alarm that drives HeartbeatReceiver.
 */
package cn.garrobex.net;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import cn.garrobex.net.utils.PhoneInfoUtils;
import com.data.api.utils.MD5;
import com.data.api.utils.PackageManagerPlugin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TSIDataSDK {

	/**
	 * Reply code treated as success; fastjson's getIntValue returns 0 for a missing code field, so
	 * a reply without one also counts as success.
	 */
	public static final int SUCCESS = 0;

	/**
	 * Flag values sent as isvisitor and isruninbg: "1" for yes, "0" for no.
	 */
	public static final String ISVISITOR = "1";
	public static final String ISRUNING = "1";
	public static final String UNRUNING = "0";
	public static final String UNVISITOR = "0";

	private static TSIDataSDK instance;
	private Activity context;
	private String channel;
	private String appid;
	private String appKey;
	private String appVer;
	private String sdkVer;
	/**
	 * Set from the launch reply in startGame. Until then it is null, which both the signature and
	 * the query string render as the text null.
	 */
	private String token;
	private String heartbeat;
	/**
	 * Last broadcast PendingIntent built by startAlarmManager.
	 */
	private PendingIntent pendingIntent;
	/**
	 * account, uid and invisitor are set only after a successful login or regster reply; their
	 * getters return an empty string while they are unset.
	 */
	private String account;
	private String uid;
	private String invisitor;

	// 统计服务地址，init 时由清单的 TSI_TJDATAURL 覆盖
	private static String TJDATA_URL = "https://tongji.example/tsidata";

	// http 网络请求的底层封装
	private static OkHttpClient okHttpClient;

	/**
	 * Rebuilt on every init call, and the interceptor passes each request on unchanged. Until init
	 * runs, okHttpClient is null and every request method would throw a NullPointerException at
	 * newCall.
	 */
	private static void buildHttpClient() {
		okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				return chain.proceed(chain.request());
			}
		}).build();
	}

	
	/**
	 * Creates the shared instance on the first call. Every method reaches shared state through
	 * this one object.
	 */
	public static TSIDataSDK getInstance() {
		if (instance == null) {
			instance = new TSIDataSDK();
		}
		return instance;
	}

	/**
	 * Builds a query string with keys in ascending natural order and each value URL-encoded as
	 * UTF-8, joined by & with no trailing separator. For {uid=7, account=a b} it yields
	 * account=a+b&uid=7. A null value becomes the text null through String.valueOf, and an empty
	 * map yields an empty string.
	 */
	public static String methodGetParams(HashMap<String, String> params) {
		List<String> plist = new ArrayList<String>(params.keySet());
		Collections.sort(plist);
		int len = plist.size();
		String tmp;
		String pvalue;
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < len; i++) {
			tmp = plist.get(i);
			pvalue = params.get(tmp);
			try {
				// UTF-8 is a charset every JVM must support, so the empty catch never runs in
				// practice; if it did, the value would go out unencoded.
				pvalue = URLEncoder.encode(String.valueOf(pvalue), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			if (i == len - 1) {
				ret.append(tmp).append("=").append(pvalue);
			} else {
				ret.append(tmp).append("=").append(pvalue).append("&");
			}
		}
		return ret.toString();
	}

	/**
	 * 绑定设备
	 * 
	 * @param uid
	 *            用户的uid
	 */
	public void binding(final String account, String uid) {
		// Sends the binding event with the current token and restarts the heartbeat alarm before
		// the request is queued.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("uid", uid);
		// sign must run after every other entry is in the map and before "sign" itself is added,
		// because the digest covers exactly the values present at that moment. The signature then
		// travels in the query beside them.
		map.put("sign", this.sign(map));
		// Needs the Activity stored by init; calling it again replaces the existing alarm rather
		// than adding a second one.
		startAlarmManager(TSIDataSDK.getInstance().getContext());

		String url = TJDATA_URL + "/api/v1/binding?" + TSIDataSDK.methodGetParams(map);
		Request request = new Request.Builder().url(url).build();
		// enqueue returns at once and the callbacks run on an OkHttp worker thread. onFailure is
		// empty, so network errors are dropped without a retry.
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// string() reads the whole body and closes it. It is read before isSuccessful is
				// checked, so the body is consumed on every reply.
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("binding====" + ret);
					// A non-zero code only logs msg; nothing in the singleton changes for this
					// event.
					if (json.getIntValue("code") != TSIDataSDK.SUCCESS) {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	/**
	 * 创建角色
	 * 
	 * @param uid
	 *            用户的uid
	 */
	public void createRole(final String account, String roname, String uid, String isvisitor) {
		// Follows the same flow as binding, adding the role name and the visitor flag to the
		// signed parameters.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("uid", uid);
		map.put("isvisitor", isvisitor);
		map.put("roname", roname);
		map.put("sign", this.sign(map));
		String url = TJDATA_URL + "/api/v1/createrole?" + TSIDataSDK.methodGetParams(map);
		startAlarmManager(TSIDataSDK.getInstance().getContext());
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("createRole====" + ret);
					if (json.getIntValue("code") != TSIDataSDK.SUCCESS) {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	/**
	 * Falls back to an empty string when StringUtils.isEmpty reports the field empty, so
	 * HeartbeatReceiver never passes null before login.
	 */
	public String getAccount() {
		return StringUtils.isEmpty(account) ? "" : account;
	}

	public String getAppKey() {
		// A key stored by the four-argument init wins. Otherwise the TSI_APPKEY manifest meta-data
		// is looked up on every call, because the result is not stored back. getAppid and getP
		// work the same way with TSI_APPID and TSI_P.
		if (StringUtils.isEmpty(appKey)) {
			String value = PackageManagerPlugin.getMetaDataValue(getInstance().getContext(), "TSI_APPKEY");
			return StringUtils.isEmpty(value) ? "" : value;
		}
		return appKey;
	}

	public String getAppVer() {
		if (StringUtils.isEmpty(appVer)) {
			// Without a stored value, the installed package's version is looked up on each call.
			String value = PackageManagerPlugin.getAppVersion(getInstance().getContext());
			return StringUtils.isEmpty(value) ? "" : value;
		}
		return appVer;
	}

	public String getAppid() {
		if (StringUtils.isEmpty(appid)) {
			String value = PackageManagerPlugin.getMetaDataValue(getInstance().getContext(), "TSI_APPID");
			return StringUtils.isEmpty(value) ? "" : value;
		}
		return appid;
	}

	/**
	 * This is the Activity given to init and is null before it. startAlarmManager,
	 * stopAlarmManager, the manifest lookups and the device values in startGame all depend on it.
	 */
	public Activity getContext() {
		return context;
	}

	public String getHeartbeat() {
		return heartbeat;
	}

	public String getInvisitor() {
		return StringUtils.isEmpty(invisitor) ? "" : invisitor;
	}

	public String getP() {
		if (StringUtils.isEmpty(channel)) {
			String value = PackageManagerPlugin.getMetaDataValue(getInstance().getContext(), "TSI_P");
			return StringUtils.isEmpty(value) ? "" : value;
		}
		return channel;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public String getSdkVer() {
		// This fixed string is what startGame sends as sdkver.
		return "v1.0.0";
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return StringUtils.isEmpty(uid) ? "" : uid;
	}

	/**
	 * 心跳
	 */
	public void heartbeat(String account, String uid, String isruninbg, String isvisitor) {
		// Sends the given flags with the current token. Unlike most events, it neither starts nor
		// stops the alarm, and HeartbeatReceiver reaches it on every alarm firing.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("isruninbg", isruninbg);
		map.put("isvisitor", isvisitor);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("uid", uid);
		map.put("sign", this.sign(map));
		String url = TJDATA_URL + "/api/v1/heartbeat?"
				+ TSIDataSDK.methodGetParams(map);
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("heartbeat====" + ret);
					if (json.getIntValue("code") != TSIDataSDK.SUCCESS) {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	public void init(Activity context) {
		// Stores the Activity, lets the manifest override the server address and builds the HTTP
		// client. appid, appKey and channel then come from manifest meta-data through their
		// getters.
		TSIDataSDK.getInstance().setContext(context);
		readDataUrl(context);
		buildHttpClient();
	}

	private static void readDataUrl(Activity context) {
		String url = PackageManagerPlugin.getMetaDataValue(context, "TSI_TJDATAURL");
		// An empty or absent TSI_TJDATAURL entry keeps the current address.
		if (!StringUtils.isEmpty(url)) {
			TJDATA_URL = url;
		}
	}

	public void init(Activity context, String channel, String appid, String appKey) {
		// Stores the given values so the getters skip manifest lookups; the app version is read
		// once here from the installed package.
		TSIDataSDK.getInstance().setAppid(appid);
		TSIDataSDK.getInstance().setAppKey(appKey);
		String appVer = PackageManagerPlugin.getAppVersion(context);
		TSIDataSDK.getInstance().setAppVer(appVer);
		TSIDataSDK.getInstance().setContext(context);
		TSIDataSDK.getInstance().setP(channel);
		readDataUrl(context);
		buildHttpClient();
	}

	public void login(final String account, final String uid, final String isvisitor) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("uid", uid);
		map.put("isvisitor", isvisitor);
		map.put("sign", this.sign(map));
		String url = TJDATA_URL + "/api/v1/login?" + TSIDataSDK.methodGetParams(map);
		// Restarts the heartbeat alarm before the login request goes out.
		startAlarmManager(TSIDataSDK.getInstance().getContext());
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("login====" + ret);
					// On a zero code, stores account, uid and visitor flag from the worker thread.
					// From then on getAccount and getUid return them, including for the heartbeats
					// HeartbeatReceiver sends.
					if (json.getIntValue("code") == TSIDataSDK.SUCCESS) {
						TSIDataSDK.getInstance().setAccount(account);
						TSIDataSDK.getInstance().setUid(uid);
						TSIDataSDK.getInstance().setInvisitor(isvisitor);
					} else {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	/**
	 * 下线
	 */
	public void offline(String account, String uid, String isvisitor) {
		// Reports going offline but does not call stopAlarmManager, so heartbeats keep firing
		// until that method is called separately.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("isvisitor", isvisitor);
		map.put("uid", uid);
		map.put("sign", this.sign(map));
		String url = TJDATA_URL + "/api/v1/offline?" + TSIDataSDK.methodGetParams(map);
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("offline====" + ret);
					if (json.getIntValue("code") != TSIDataSDK.SUCCESS) {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	/**
	 * 充值
	 */
	public void rechargeDone(String account, String uid, String isvisitor, String tsioid, String cent,
			String serverid, String oid, String payway, String itemid, String itemname, String userdata, String status, String faildesc) {
		// Starts the alarm first, then sends every payment field with the token. Any null argument
		// is signed and sent as the text null.
		startAlarmManager(TSIDataSDK.getInstance().getContext());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("isvisitor", isvisitor);
		map.put("uid", uid);
		map.put("tsioid", tsioid);
		map.put("cent", cent);
		map.put("serverid", serverid);
		map.put("oid", oid);
		map.put("payway", payway);
		map.put("itemid", itemid);
		map.put("itemname", itemname);
		map.put("userdata", userdata);
		map.put("status", status);
		map.put("faildesc", faildesc);
		map.put("sign", this.sign(map));
		String url = TJDATA_URL + "/api/v1/recharge?" + TSIDataSDK.methodGetParams(map);
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("rechangeUrl====" + ret);
					if (json.getIntValue("code") != TSIDataSDK.SUCCESS) {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param uid
	 *            用户的uid
	 */
	public void regster(final String account, final String uid) {
		// Registers the account and uid and restarts the alarm before the request.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("uid", uid);
		map.put("sign", this.sign(map));
		startAlarmManager(TSIDataSDK.getInstance().getContext());
		String url = TJDATA_URL + "/api/v1/regist?" + TSIDataSDK.methodGetParams(map);
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("regster====" + ret);
					// Stores account and uid but not the visitor flag, so getInvisitor keeps
					// whatever an earlier login set.
					if (json.getIntValue("code") == TSIDataSDK.SUCCESS) {
						TSIDataSDK.getInstance().setAccount(account);
						TSIDataSDK.getInstance().setUid(uid);
					} else {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setHeartbeat(String heartbeat) {
		this.heartbeat = heartbeat;
	}

	public void setInvisitor(String invisitor) {
		this.invisitor = invisitor;
	}

	public void setP(String p) {
		this.channel = p;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @param params 请求参数
	 */
	public String sign(HashMap<String, String> params) {
		// 按照参数的key值排序，用"|"拼接参数值，再拼接appkey
		// 对拼接好的字符串md5之后返回
		List<String> plist = new ArrayList<String>(params.keySet());
		// For {account=a, token=t, uid=7} and app key K, the digest input is a|t|7|K. Null values
		// append as the text null, and an empty map gives |K.
		Collections.sort(plist);
		int len = plist.size();
		String tmp;
		String pvalue;
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < len; i++) {
			tmp = plist.get(i);
			pvalue = params.get(tmp);
			if (i == len - 1) {
				ret.append(pvalue);
			} else {
				ret.append(pvalue).append("|");
			}
		}
		return MD5.getMD5Str(ret.toString() + "|" + TSIDataSDK.getInstance().getAppKey());

	}

	/**
	 * 启动定时任务
	 */

	public void startAlarmManager(Activity activity) {
		// The first trigger is the current moment, so the receiver fires right away and then once
		// per period.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// HeartbeatReceiver继承自BroadcastReceiver,就是创建一个广播接受者
		Intent intent = new Intent(activity, HeartbeatReceiver.class);
		// The same target component and request code 0 produce a matching PendingIntent on every
		// call. setRepeating therefore replaces the earlier alarm instead of stacking another, and
		// stopAlarmManager can cancel it by rebuilding the same intent.
		PendingIntent sender = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, intent,0);
		TSIDataSDK.getInstance().setPendingIntent(sender);
		// RTC_WAKEUP measures wall-clock time and wakes the device to deliver the broadcast.
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		try{
			Integer.parseInt(TSIDataSDK.getInstance().getHeartbeat());
		}catch(Exception e){};
		// 固定每5分钟发送一次心跳
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 300000, sender);

	}



	/**
	 * 启动游戏
	 */
	public void startGame() {
		// Launch event: sends the app identity and the device values that PhoneInfoUtils returns.
		// It is signed like the others but carries no token, account or uid, since it is the call
		// that obtains the token.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", TSIDataSDK.getInstance().getAppid());
		map.put("p", TSIDataSDK.getInstance().getP());
		map.put("appver", TSIDataSDK.getInstance().getAppVer());
		map.put("sdkver", TSIDataSDK.getInstance().getSdkVer());
		map.put("ardieme", PhoneInfoUtils.getInstance().androidIeme(TSIDataSDK.getInstance().getContext()));
		map.put("ardmac", PhoneInfoUtils.getInstance().getMacAddress(TSIDataSDK.getInstance().getContext()));
		map.put("clienttype", PhoneInfoUtils.getInstance().clientType());
		map.put("os", PhoneInfoUtils.getInstance().os());
		map.put("osver", PhoneInfoUtils.getInstance().osVer());
		map.put("resolution", PhoneInfoUtils.getInstance().androidRes(TSIDataSDK.getInstance().getContext()));
		map.put("sign", this.sign(map));
		String url = TJDATA_URL + "/api/v1/launch?" + TSIDataSDK.methodGetParams(map);
		System.out.println(url);
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("startGame====" + ret);
					// On success, stores the token and heartbeat from the data object, then starts
					// the alarm. Events sent after this carry the new token; events sent earlier
					// went out with null.
					if (json.getIntValue("code") == TSIDataSDK.SUCCESS) {
						json.getString("msg");
						JSONObject data = json.getJSONObject("data");
						String token = data.getString("token");
						String heartbeat = data.getString("heartbeat");
						TSIDataSDK.getInstance().setToken(token);
						TSIDataSDK.getInstance().setHeartbeat(heartbeat);
						startAlarmManager(TSIDataSDK.getInstance().getContext());

					} else {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	/**
	 * 步骤统计
	 */
	public void step(String account, String uid, String isvisitor, String stepid, String stepdesc) {
		// Starts the alarm, then reports a step by its id and description with the current token.
		startAlarmManager(TSIDataSDK.getInstance().getContext());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("token", TSIDataSDK.getInstance().getToken());
		map.put("isvisitor", isvisitor);
		map.put("uid", uid);
		map.put("stepid", stepid);
		map.put("stepdesc", stepdesc);
		map.put("sign", this.sign(map));
		String url = TJDATA_URL + "/api/v1/step?" + TSIDataSDK.methodGetParams(map);
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String ret = response.body().string();
				if (response.isSuccessful()) {
					JSONObject json = JSONObject.parseObject(ret);
					System.out.println("step====" + ret);
					if (json.getIntValue("code") != TSIDataSDK.SUCCESS) {
						String error = json.getString("msg");
						System.out.println(error);
					}
				}
			}
		});
	}

	/**
	 * 停止定时器
	 */
	public void stopAlarmManager() {
		// Rebuilds the intent used by startAlarmManager so the PendingIntent matches and cancel
		// removes the repeating alarm. It needs init to have stored the context.
		Intent intent = new Intent(TSIDataSDK.getInstance().getContext(), HeartbeatReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(TSIDataSDK.getInstance().getContext(), 0, intent, 0);
		AlarmManager am = (AlarmManager) TSIDataSDK.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
