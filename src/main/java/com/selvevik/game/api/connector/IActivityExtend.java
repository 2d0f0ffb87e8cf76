/*
 * Extra lifecycle hooks outside IActivity: permission results and onStart.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

/**
 * 扩展适配器的生命周期代理。
 */
public interface IActivityExtend {

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);

    void onStart(Activity activity);
}
