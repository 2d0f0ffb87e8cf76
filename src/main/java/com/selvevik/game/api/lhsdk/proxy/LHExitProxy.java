/*
 * IExit implementation that shows no exit screen. onExit hands control back through
 * onNoExiterProvide(this), leaving the exit flow to the game, and onExitSdk does nothing.
 */
package com.selvevik.game.api.lhsdk.proxy;

import android.app.Activity;

import com.selvevik.game.api.connector.IExit;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExitSdk;
import com.selvevik.game.api.util.LogUtil;

/**
 * 退出的实现，不提供退出界面，交由游戏自行处理。
 *
 */
public class LHExitProxy implements IExit, IExitSdk {

    @Override
    public void onExit(final Activity activity, final IExitCallback exiterCallback) {
        // With no callback there is no way to hand back control, so the call is only logged.
        if (exiterCallback == null) {
            LogUtil.e("LHExitProxy",
                    "");
            return;
        }
        exiterCallback.onNoExiterProvide(this);
    }

    @Override
    public void onExitSdk() {

    }
}
