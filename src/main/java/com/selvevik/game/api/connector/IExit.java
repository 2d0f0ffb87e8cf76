/*
 * Starts the channel's exit flow and reports back through the callback.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

/**
 * 退出代理。
 */
public interface IExit {

    void onExit(Activity activity, IExitCallback callback);
}
