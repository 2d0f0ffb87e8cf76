/*
 * Turns UC SDK events, delivered to the @Subscribe methods, into LHResult or LHUser values and
 * hands them to the callbacks and listeners held by the UcHelper singleton. Those callbacks and
 * the context must already be set on UcHelper before the matching event arrives. A logout success
 * sets UcHelper's logout flag and asks the SDK to exit. The exit-success event then reads that
 * flag to decide between only finishing the activity and also notifying the exit callback and
 * ending the process.
 */
package com.selvevik.game.api.uc.utils;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.uc.base.UcHelper;
import com.selvevik.game.api.uc.base.UcUser;
import com.selvevik.game.api.util.LHJsonUtil;

import java.util.HashMap;

public class UCSDKEventList extends SDKEventReceiver {
	@SuppressWarnings("unused")
	@Subscribe(event = 1)
	private void onInitSucc() {
		// 初始化成功
		LHResult result = new LHResult();

		// Success and failure both set extra to "logout" and differ only in code (0 or 1) and data
		// text, so callers must branch on the code.
		result.setExtra("logout");
		result.setCode(0);
		result.setData("初始化完成");
		UcHelper.getInstances().getInitCallback().onFinished(result);

	}

	@Subscribe(event = 2)
	private void onInitFailed() {
		// 初始化失败
		LHResult result = new LHResult();

		result.setExtra("logout");
		result.setCode(1);
		result.setData("初始化失败");
		UcHelper.getInstances().getInitCallback().onFinished(result);

	}

	@SuppressWarnings("unused")
	@Subscribe(event = 4)
	private void onLoginSuccess(String sid) {
		// The sid serves as both access token and city key, and it is stored on UcHelper before
		// the listener runs, so the listener can already read the stored UcUser.
		LHUser loginUser = new LHUser();
		loginUser.setAccessToken(sid);
		loginUser.setCityKey(sid);
		UcUser ucUser = new UcUser();
		ucUser.setSid(sid);

		UcHelper.getInstances().setUcUser(ucUser);
		
		// A login success is reported as status 2 with the user; a failure passes 3 with a null
		// user.
		UcHelper.getInstances().getLoginListener().onLogin(2, loginUser, "login");

	}

	@SuppressWarnings("unused")
	@Subscribe(event = 5)
	private void onLoginFailed(String desc) {
		// 登陆失败
		UcHelper.getInstances().getLoginListener().onLogin(3, null, "login");
	}

	@Subscribe(event = 13)
	private void onLogoutSucc() {
		// 登出成功
		UcHelper.getInstances().setLogout(true);

		// Exits without UI; the exit-success event that follows sees the flag set above and only
		// finishes the activity. If exit throws, the error is printed and the flag stays set.
		SDKParams params = new SDKParams();
		params.put("exitWithUI", false);
		try {
			UCGameSdk.defaultSdk().exit(UcHelper.getInstances().getContext(), params);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A logout failure goes through the login listener's onLogout with code 12.
	 */
	@Subscribe(event = 14)
	private void onLogoutFailed() {
		// 登出失败
		UcHelper.getInstances().getLoginListener().onLogout(12, "logout failed", "logout");

	}

	@SuppressWarnings("unused")
	@Subscribe(event = 7)
	private void onCreateOrderSucc(OrderInfo orderInfo) {
		// 创建订单成功
		LHResult result = new LHResult();
		// The data is a JSON map holding orderId, result and description, sent with code 17; the
		// real payment outcome has to be checked on the server.
		final HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("orderId", orderInfo.getOrderId());
		result.setCode(17);
		maps.put("result", "pay finished");
		maps.put("description", "支付完成，具体结果要到服务器去查看。");
		result.setData(LHJsonUtil.toJsonStr(maps));

		UcHelper.getInstances().getPayCallback().onFinished(result);

	}

	@Subscribe(event = 8)
	private void onPayUserExit(OrderInfo orderInfo) {
		// 取消支付

		LHResult result = new LHResult();
		// Builds the same code 17 and payload as onCreateOrderSucc, so the pay callback receives
		// identical results for both events.
		final HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("orderId", orderInfo.getOrderId());
		result.setCode(17);
		maps.put("result", "pay finished");
		maps.put("description", "支付完成，具体结果要到服务器去查看。");
		result.setData(LHJsonUtil.toJsonStr(maps));

		UcHelper.getInstances().getPayCallback().onFinished(result);

	}

	@Subscribe(event = 15)
	private void onExitSucc() {

		// With the logout flag set, only the activity finishes; the exit callback is not told and
		// the process stays alive.
		if(UcHelper.getInstances().isLogout() ){
			UcHelper.getInstances().getContext().finish();
		}else {
			UcHelper.getInstances().getExitCallback().onExit(true);

			// 退出成功
			UcHelper.getInstances().getContext().finish();

			// Runs after the exit callback and finish(), so the callback gets to run before the
			// process ends.
			System.gc();
			System.exit(0);	
		}


	}

	/**
	 * Cancelling exit reports false to the exit callback and leaves the app running.
	 */
	@Subscribe(event = 16)
	private void onExitCancel() {
		// 退出取消
		UcHelper.getInstances().getExitCallback().onExit(false);


	}

}
