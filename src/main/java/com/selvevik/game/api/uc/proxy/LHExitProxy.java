/*
 * Starts the UC exit flow after storing the game's callback and activity where the UC event
 * handling reads them.
 */
package com.selvevik.game.api.uc.proxy;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;

import com.selvevik.game.api.connector.IExit;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.uc.base.UcHelper;

/**
 * UC 退出代理：结果经 UCSDKEventList 交给 UcHelper 中的退出回调。
 */
public class LHExitProxy implements IExit {

	@Override
	public void onExit(Activity activity, IExitCallback callback) {
		// Stored before calling exit, because the outcome arrives later through UC events and
		// needs this callback.
		UcHelper.getInstances().setExitCallback(callback);
		UcHelper.getInstances().setContext(activity);
		try {
			UCGameSdk.defaultSdk().exit(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

}
