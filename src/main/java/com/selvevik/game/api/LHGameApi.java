/*
 * Forwards a game's lifecycle, login, payment, toolbar and extra calls to a channel adapter that
 * is found by reflection at run time and cached per instance. Most entry points wrap the adapter
 * call in runOnUiThread, which runs it at once when already on the UI thread and otherwise posts
 * it. Statistics calls through TSIDataUtil and NoticeHelper run directly on the caller's thread.
 * The user given to updateUserInfo is kept until logout, so role, payment and logout statistics
 * can be tagged with it. Channel details come from manifest meta-data and are cached in a static
 * field shared by every instance.
 */
package com.selvevik.game.api;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.data.api.NoticeHelper;
import com.data.api.TSIDataSDK;
import com.selvevik.game.api.common.LHChannelInfo;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHScore;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IActivity;
import com.selvevik.game.api.connector.IAdapter;
import com.selvevik.game.api.connector.IAdapterExtend;
import com.selvevik.game.api.connector.IExit;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExtend;
import com.selvevik.game.api.connector.IHandleCallback;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.connector.IPay;
import com.selvevik.game.api.connector.IToolBar;
import com.selvevik.game.api.connector.ITsiWxHandler;
import com.selvevik.game.api.connector.IUserListener;
import com.selvevik.game.api.connector.IUserManager;
import com.selvevik.game.api.util.IOUtil;
import com.selvevik.game.api.util.LogUtil;
import com.selvevik.game.api.util.TSIDataUtil;

/**
 * Abstract, so it is used through subclasses; each instance holds its own adapters and login user,
 * while channel info is one static value shared by all of them.
 */
abstract class LHGameApi {

    private String sdkVersion = "3.8.640";// SDK版本标记

    /**
     * Cached by createAdapter after the first successful load and then reused by every forwarding
     * method; it stays null for as long as loading fails.
     */
    private IAdapter adapterProxy;
    /**
     * Optional second adapter, cached the same way; only onStart and onRequestPermissionsResult
     * use it, and they skip the call when it is null.
     */
    private IAdapterExtend adapterExtendProxy;

    /**
     * Built lazily by getChannelInfo or replaced by setChannelInfo; being static, it outlives any
     * one instance.
     */
    private static LHChannelInfo channelInfo;// 渠道ID等信息

    /**
     * Set only through resetLoginUser from updateUserInfo and cleared by logout; while it is null,
     * role, payment and logout statistics are skipped.
     */
    private LHUser loginUser; // 当前用户

    /**
     * Stored by enableTsiWx and handed back by getWxHandler; nothing else in this class reads it.
     */
    private ITsiWxHandler wxHandler;

    public String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * Loads the adapter in two reflective steps. The fixed AdapterProxy class's createProxy method
     * returns a class name, and that named class is then instantiated. Any failure is printed and
     * yields null without caching, so the next call tries again. Callers chain on the result
     * directly, so a loadable adapter is a precondition for every forwarding method.
     */
    private IAdapter createAdapter(final Context activity) {
        if (adapterProxy != null) {
            return adapterProxy;
        }
        try {
            ClassLoader classLoader = activity.getClassLoader();
            String adapter = "com.selvevik.game.api.proxy.AdapterProxy";
            Class<?> adapterProxyClz = classLoader.loadClass(adapter);
            // createProxy must be static and take no arguments, since it is invoked with no target
            // object; its result must be a String naming the adapter class.
            String proxyClassName = (String) adapterProxyClz.getDeclaredMethod("createProxy").invoke(null);
            // The named class needs an accessible no-argument constructor and must implement
            // IAdapter; otherwise the exception lands in the catch below and null is returned.
            adapterProxy = (IAdapter) activity.getClassLoader().loadClass(proxyClassName).newInstance();
            return adapterProxy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same two-step lookup as createAdapter, using the AdapterExtendProxy class and the
     * IAdapterExtend type; a null result means the optional extension is not available.
     */
    private IAdapterExtend createAdapterExtend(final Context activity) {
        if (adapterExtendProxy != null) {
            return adapterExtendProxy;
        }
        try {
            ClassLoader classLoader = activity.getClassLoader();
            String adapter = "com.selvevik.game.api.proxy.AdapterExtendProxy";
            Class<?> adapterProxyClz = classLoader.loadClass(adapter);
            if (adapterProxyClz == null) {
                return null;
            }
            String proxyClassName = (String) adapterProxyClz.getDeclaredMethod("createProxy").invoke(null);
            adapterExtendProxy = (IAdapterExtend) activity.getClassLoader().loadClass(proxyClassName).newInstance();
            return adapterExtendProxy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On the UI thread, runs in this order: permission requests, statistics SDK init, notice init
     * with an empty string, then the adapter's onCreate with the caller's callback and params. The
     * adapter is usually first created here, and later calls reuse it.
     */
    public void onCreate(final Activity activity,
                         final IInitCallback callback, final Object params) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getPermission(activity);
                TSIDataSDK.getInstance(activity).init(activity);
                NoticeHelper.getInstance().noticeInit(activity, "");
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onCreate(activity, callback, params);
            }
        });
    }

    /**
     * Handles READ_PHONE_STATE and then WRITE_SETTINGS. Each one not yet granted is requested with
     * request code 0 on both sides of the rationale check, so that check does not change what is
     * asked. A permission that is already granted only produces a log line.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getPermission(Activity context) {
        // 检测是否已获取读取手机状态权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            } else {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        } else {
            Log.e("GameActivity","READ_PHONE_STATE权限已经申请！");
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.WRITE_SETTINGS}, 0);
            } else {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.WRITE_SETTINGS}, 0);
            }
        } else {
            Log.e("GameActivity","WRITE_SETTINGS权限已经申请！");
        }
    }

    /**
     * Stores the context and sends message 0 to handler, so the customer service screen is opened
     * on the thread whose looper the handler was bound to when this object was built.
     */
    @Deprecated
    public void serviceCenter(Context context) {
        LogUtil.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdserviceCenter \ufffd\ufffd\ufffd\ufffd");
        mContext = context;
        handler.sendEmptyMessage(0);
    }

    /**
     * Written by serviceCenter just before the message is sent, and read by handleMessage when
     * that message is processed.
     */
    @Deprecated
    Context mContext = null;
    @Deprecated
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Looks up TCCommplatform by name, calls its static getInstance and then
                    // openCustomService with the stored context; any reflection failure, such as
                    // the class not being present, is printed and ignored.
                    try {
                        Class<?> tccommplatform = mContext.getClassLoader().loadClass(
                                "com.galrara.sdk.game.util.TCCommplatform");
                        if (tccommplatform != null) {
                            Object obj = tccommplatform.getMethod("getInstance").invoke(null);
                            tccommplatform.getDeclaredMethod("openCustomService",
                                    Context.class).invoke(obj, mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the LHShowService meta-data as an integer and treats any nonzero value as true. For
     * example, "1" or "2" give true and "0" gives false. A missing or non-numeric value leaves
     * result at 0, which also gives false.
     */
    @Deprecated
    public boolean isShowCenter(Activity context) {
        LogUtil.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdisShowCenter \ufffd\ufffd\ufffd\ufffd");
        String metaDataByName = IOUtil.getMetaDataByName(context, "LHShowService");
        int result = 0;
        try {
            result = Integer.parseInt(metaDataByName);
        } catch (Exception e) {
        }
        return result != 0;
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onNewIntent(activity, intent);
            }
        });
    }

    /**
     * Goes only to the extension adapter; when that cannot be loaded, the result is dropped and
     * never reaches the main adapter.
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IAdapterExtend extendAdapter = createAdapterExtend(activity);
                if (extendAdapter != null) {
                    extendAdapter.activityExtendProxy().onRequestPermissionsResult(activity, requestCode, permissions,
                            grantResults);
                }
            }
        });
    }

    /**
     * Only forwards to the adapter's user manager; loginUser is not set here but later, through
     * updateUserInfo.
     */
    public void login(final Activity activity, final Object cParams) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IUserManager proxy = createAdapter(activity).userManagerProxy();
                proxy.login(activity, cParams);
            }
        });
    }

    public void logout(final Activity activity, final Object cParams) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IUserManager proxy = createAdapter(activity).userManagerProxy();
                proxy.logout(activity, cParams);
            }
        });
        // The statistics logout runs right away on the calling thread, so off the UI thread it can
        // come before the adapter's logout. loginUser is cleared afterwards.
        if (loginUser != null) {
            TSIDataUtil.logout(activity, loginUser);
            loginUser = null;
        }
    }

    public void setUserListener(final Activity activity, final IUserListener listener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IUserManager proxy = createAdapter(activity).userManagerProxy();
                proxy.setUserListener(activity, listener);
            }
        });
    }

    public void onExit(final Activity activity, final IExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IExit proxy = createAdapter(activity).exitProxy();
                proxy.onExit(activity, callback);
            }
        });
    }

    /**
     * Posts the adapter call to the UI thread; if posting itself throws, the same call is made
     * directly on the current thread instead. The statistics report then runs on the caller's
     * thread, only while a user is logged in, and can run before the posted adapter call.
     */
    public void submitRoleData(final Activity activity, final LHRole role) {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    IExtend proxy = createAdapter(activity).extendProxy();
                    proxy.submitRoleData(activity, role);
                }
            });
        } catch (Exception e) {
            IExtend proxy = createAdapter(activity).extendProxy();
            proxy.submitRoleData(activity, role);
        }
        if (loginUser != null) {
            TSIDataUtil.submitRoleData(activity, role, loginUser);
        }
    }

    /**
     * Forwards the payment on the UI thread; the pay info is handed to NoticeHelper on the
     * caller's thread, and only while a user is logged in.
     */
    public void onPay(final Activity activity, final LHPayInfo payInfo) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IPay proxy = createAdapter(activity).payProxy();
                proxy.onPay(activity, payInfo);
            }
        });
        if (loginUser != null) {
            NoticeHelper.getInstance().setPayInfo(payInfo);
        }
    }

    /**
     * Only logs a message; the activity is not used.
     */
    @Deprecated
    public void paySuccessDone(Activity activity) {
        LogUtil.e("\ufffd\u02f7\ufffd\ufffd\ufffd\ufffd\u0477\ufffd\ufffd\ufffd");
    }

    public void showFloatToolBar(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IToolBar proxy = createAdapter(activity).toolbarProxy();
                proxy.showFloatToolBar(activity);
            }
        });
    }

    public void hideFloatToolBar(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IToolBar proxy = createAdapter(activity).toolbarProxy();
                proxy.hideFloatToolBar(activity);
            }
        });
    }

    /**
     * Only logs a message; the context and sandboxMode arguments are ignored.
     */
    @Deprecated
    public void enableTSIStatistics(Context context, boolean sandboxMode) {
        LogUtil.e("\ufffd\u02f7\ufffd\ufffd\ufffd\ufffd\u0477\ufffd\ufffd\ufffd");
    }

    public void enterSdkBBS(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IExtend proxy = createAdapter(activity).extendProxy();
                proxy.enterBBS(activity);
            }
        });
    }

    public void enterUserCenter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IExtend proxy = createAdapter(activity).extendProxy();
                proxy.enterUserCenter(activity);
            }
        });
    }

    /**
     * Although deprecated, this still forwards to the adapter's extend proxy on the UI thread, as
     * antiAddictionQuery and realNameRegister below also do.
     */
    @Deprecated
    public void uploadScore(final Activity activity, final LHScore score,
                            final IHandleCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IExtend proxy = createAdapter(activity).extendProxy();
                proxy.uploadScore(activity, score, callback);
            }
        });
    }

    @Deprecated
    public void antiAddictionQuery(final Activity activity, final IHandleCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IExtend proxy = createAdapter(activity).extendProxy();
                proxy.antiAddictionQuery(activity, callback);
            }
        });
    }

    @Deprecated
    public void realNameRegister(final Activity activity, final IHandleCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IExtend proxy = createAdapter(activity).extendProxy();
                proxy.realNameRegister(activity, callback);
            }
        });
    }

    /**
     * Runs synchronously on the calling thread, unlike the other entry points. This is the only
     * place loginUser is set; logout() clears it. A null user still reaches the adapter but leaves
     * loginUser and the statistics unchanged.
     */
    public void updateUserInfo(Activity activity, LHUser user) {
        // The adapter receives the new user before loginUser and the statistics are updated.
        IUserManager proxy = createAdapter(activity).userManagerProxy();
        proxy.updateUserInfo(activity, user);
        if (user != null) {
            resetLoginUser(user);
            TSIDataUtil.updateUserInfo(activity, user);
        }
    }

    /** 以下为生命周期方法 **/

    public void onDestroy(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onDestroy(activity);
            }
        });
        // Same statistics logout as logout(), unless logout() has already cleared loginUser.
        if (loginUser != null) {
            // Unlike logout, this leaves loginUser set afterwards.
            TSIDataUtil.logout(activity, loginUser);
        }
    }

    public void onPause(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onPause(activity);
            }
        });
    }

    public void onResume(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onResume(activity);
            }
        });
        // The statistics resume call is not posted; when onResume is called off the UI thread, it
        // can run before the adapter's onResume.
        TSIDataUtil.onResume(activity);
    }

    public void onStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onStop(activity);
            }
        });
        // Same ordering as onResume: the statistics stop call runs on the caller's thread and is
        // not posted.
        TSIDataUtil.onStop(activity);
    }

    public void onRestart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onRestart(activity);
            }
        });
    }

    /**
     * Goes only to the extension adapter; the main adapter's activity proxy is never given
     * onStart.
     */
    public void onStart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IAdapterExtend extendAdapter = createAdapterExtend(activity);
                if (extendAdapter != null) {
                    extendAdapter.activityExtendProxy().onStart(activity);
                }
            }
        });
    }

    public void onActivityResult(final Activity activity, final int requestCode,
                                 final int resultCode, final Intent data) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IActivity proxy = createAdapter(activity).activityProxy();
                proxy.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }

    /**
     * 读取当前渠道ID
     */
    private static String fetchCurrentChannelID(Context context) {
        // Falls back to "0" after logging when LHPlatformType is missing or empty; for example, a
        // manifest without that entry yields channel id "0".
        String currentChannelId = IOUtil.getMetaDataByName(context, "LHPlatformType");
        if (TextUtils.isEmpty(currentChannelId)) {
            LogUtil.e("\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            currentChannelId = "0";
        }
        return currentChannelId;
    }

    /**
     * Returns the LHWXAppId meta-data as read, with no default applied here, unlike the channel
     * id.
     */
    public static String fetchTSIWxAppId(Context context) {
        return IOUtil.getMetaDataByName(context, "LHWXAppId");
    }

    public static String fetchTSIWxAppSecret(Context context) {
        return IOUtil.getMetaDataByName(context, "LHWXAppSecret");
    }

    /**
     * Builds the channel info once from the channel id and the two WeChat meta-data values, then
     * caches it. Later calls return the cached object and ignore their context until
     * setChannelInfo replaces it.
     */
    public static LHChannelInfo getChannelInfo(Context context) {
        if (channelInfo == null) {
            channelInfo = new LHChannelInfo();
            channelInfo.setChannelId(fetchCurrentChannelID(context));
            channelInfo.setWxAppId(fetchTSIWxAppId(context));
            channelInfo.setWxAppSecret(fetchTSIWxAppSecret(context));
        }
        return channelInfo;
    }

    /**
     * Replaces the shared cache; passing null makes the next getChannelInfo rebuild it from
     * meta-data.
     */
    public static void setChannelInfo(LHChannelInfo info) {
        channelInfo = info;
    }

    /**
     * Makes sure the shared info exists, building it from meta-data if needed, then overwrites its
     * app identifier and channel name. Every caller of getChannelInfo sees the change, since they
     * all share that object.
     */
    public static void updateChannelInfo(Context context, String channelName, String appIdentifier) {
        if (channelInfo == null) {
            channelInfo = getChannelInfo(context);
        }
        channelInfo.setAppIdentifier(appIdentifier);
        channelInfo.setChannelName(channelName);
    }

    public ITsiWxHandler getWxHandler() {
        return wxHandler;
    }

    public void enableTsiWx(ITsiWxHandler handler) {
        this.wxHandler = handler;
    }

    /**
     * Replaces loginUser with the given user and passes it to NoticeHelper; onPay and the role and
     * logout statistics then use this user until logout clears the field.
     */
    private void resetLoginUser(LHUser user) {
        if (loginUser != null) {
            loginUser = null;
        }
        loginUser = user;
        NoticeHelper.getInstance().setLhUser(loginUser);
    }

    /**
     * Forwards the feedback to NoticeHelper and prints any exception instead of letting it reach
     * the caller.
     */
    @Deprecated
    public void feedBack(String title, String content, String uin,
                         String chooseServer) {
        try {
            NoticeHelper.getInstance().feedBack(title, content, uin, chooseServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
