/*
 * Shows or hides the channel's floating toolbar on a given activity.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

/**
 * 悬浮工具栏代理。
 */
public interface IToolBar {

    void showFloatToolBar(Activity activity);

    void hideFloatToolBar(Activity activity);
}
