/*
 * Bridges account calls to the UC SDK. Login and logout pass no extra parameters to UC.
 * setUserListener stores the game's listener and activity in UcHelper for the event handling, and
 * updateUserInfo copies the game uid into the shared UcUser. Call setUserListener before login so
 * that a login result has a listener to reach.
 */
package com.selvevik.game.api.uc.proxy;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;

import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IUserListener;
import com.selvevik.game.api.connector.IUserManager;
import com.selvevik.game.api.uc.base.UcHelper;
import com.selvevik.game.api.uc.base.UcUser;

/**
 * UC 账号代理。登录结果经 UCSDKEventList 交给 UcHelper 中的监听。渠道没有游客登录与切换账号。
 */
public class LHUserManagerProxy implements IUserManager {

	@Override
	public void login(Activity activity, Object cParams) {
		try {
			// A missing activity or an uninitialized UC SDK is only logged, and the listener hears
			// nothing about it.
			UCGameSdk.defaultSdk().login(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginGuest(Activity activity, Object cParams) {

	}

	@Override
	public void guestRegist(Activity activity, String callbackUrl) {

	}

	@Override
	public void switchAccount(Activity activity, Object params) {

	}

	/**
	 * 记录游戏的 uid 作为 UC 用户的 ucid，支付时作为 accountId 上送。
	 */
	@Override
	public void updateUserInfo(Activity activity, LHUser user) {
		// A null user is ignored and leaves any earlier ucid in place.
		if (user != null) {
			UcUser ucUser = UcHelper.getInstances().getUcUser();
			// Creates and registers the UcUser on first use, so the uid is kept even when no
			// UcUser existed yet.
			if (ucUser == null) {
				ucUser = new UcUser();
				UcHelper.getInstances().setUcUser(ucUser);
			}
			ucUser.setUcid(user.getUid());
		}
	}

	@Override
	public void logout(Activity activity, Object cParams) {
		try {
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserListener(Activity activity, IUserListener listener) {
		UcHelper.getInstances().setListener(listener);
		// The activity is stored alongside the listener, replacing any earlier one, for the event
		// handling to use.
		UcHelper.getInstances().setContext(activity);
	}

}
