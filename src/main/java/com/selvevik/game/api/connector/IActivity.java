/*
 * Lifecycle hooks that a channel adapter receives from the game's activity. onCreate also takes
 * the callback that reports initialization.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;
import android.content.Intent;

/**
 * 生命周期代理。
 */
public interface IActivity {

    /**
     * savedInstanceState is typed Object, so implementations cast it themselves.
     */
    void onCreate(Activity activity, IInitCallback callback, Object savedInstanceState);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);
}
