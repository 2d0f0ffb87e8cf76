/*
 * Activity lifecycle adapter that prepares the UC game SDK. The constructor publishes a fixed
 * capability table through LHCheckSupport. onCreate stores the init callback in UcHelper,
 * registers a UCSDKEventList receiver and then checks connectivity. With a network it initializes
 * the SDK; without one it shows a dialog whose Settings button opens system settings, and
 * onActivityResult then repeats the check. onDestroy unregisters the receiver and, if a logout was
 * flagged, relaunches the app and kills the current process.
 */
package com.selvevik.game.api.uc.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.selvevik.game.api.connector.IActivity;
import com.selvevik.game.api.connector.ICheckSupport;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.uc.base.UcHelper;
import com.selvevik.game.api.uc.utils.APNUtil;
import com.selvevik.game.api.uc.utils.UCSDKEventList;
import com.selvevik.game.api.uc.utils.UCSdkConfig;
import com.selvevik.game.api.util.LHCheckSupport;

public class LHActivityProxy implements IActivity {
	UCSDKEventList ucsdkEventList;

	public LHActivityProxy() {
		// Only logout is reported as supported, which matches the empty toolbar, BBS and
		// user-center methods in the other proxies.
		LHCheckSupport.setCheckSupport(new ICheckSupport() {

			@Override
			public boolean isSupportShowOrHideToolbar() {
				return false;
			}

			@Override
			public boolean isSupportLogout() {
				return true;
			}

			@Override
			public boolean isSupportBBS() {
				return false;
			}

			@Override
			public boolean isAntiAddictionQuery() {
				return false;
			}

			@Override
			public boolean isSupportUserCenter() {
				return false;
			}

			@Override
			public boolean isSupportOfficialPlacard() {
				return false;
			}
		});

	}

	public void ucNetworkAndInitUCGameSDK(final Activity activity) {
		if (!APNUtil.isNetworkAvailable(activity)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(activity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					// Request code 0 is not checked anywhere: onActivityResult repeats the network
					// check for any result, so coming back from settings retries initialization.
					activity.startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Exit ends the whole process and makes no call to the game's init callback.
					System.exit(0);
				}
			});
			ab.show();
		} else {
			ucSDKInit(activity);
		}

	}

	public static void ucSDKInit(Activity activity) {
		GameParamInfo gpi = new GameParamInfo();
		// The game id is read from config as a string, and parseInt throws NumberFormatException
		// for non-numeric text, which is not caught here.
		gpi.setGameId(Integer.parseInt(UCSdkConfig.getConfig(activity)
				.getGameId()));// 游戏ID
		gpi.setEnablePayHistory(true);// 是否打开充值历史
		gpi.setEnableUserChange(true);// 是否允许切换帐号
		// Only the exact string "1" selects landscape; every other value selects portrait.
		if (UCSdkConfig.getConfig(activity).getChannelIsLandscape()
				.equals("1")) {
			gpi.setOrientation(UCOrientation.LANDSCAPE);// 设置横竖屏
		} else {
			gpi.setOrientation(UCOrientation.PORTRAIT);// 设置横竖屏
		}
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("logLevel", UCLogLevel.WARN);
		sdkParams.put("debugMode", false);// DEBUG模式
		sdkParams.put("gameParams", gpi);
		// Only AliLackActivityException is caught, and it is just printed, so this method reports
		// no init failure to the stored callback.
		try {
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Activity activity, IInitCallback callback,
			Object savedInstanceState) {
		// The callback and the event receiver are in place before init is attempted, so they exist
		// for anything initialization triggers.
		ucsdkEventList = new UCSDKEventList();
		UcHelper.getInstances().setInitCallback(callback);
		UCGameSdk.defaultSdk().registeSDKEventReceiver(ucsdkEventList);
		ucNetworkAndInitUCGameSDK(activity);

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(ucsdkEventList);
		ucsdkEventList = null;
		// The flag is reset first. A launch intent with CLEAR_TOP is then started and the process
		// is killed, so the app starts again from its launcher activity.
		if (UcHelper.getInstances().isLogout()) {
			UcHelper.getInstances().setLogout(false);
			restartApplication(activity);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void restartApplication(Activity activity) {
		Intent i = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		ActivityManager activityMgr = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
		activityMgr.restartPackage(activity.getPackageName());
	}

	
	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Runs the network check and init again for every activity result, whatever the request or
		// result code.
		ucNetworkAndInitUCGameSDK(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

}
