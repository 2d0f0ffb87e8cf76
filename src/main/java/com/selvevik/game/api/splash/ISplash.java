/*
 * Plays a splash on the activity and signals the listener when it is done.
 */
package com.selvevik.game.api.splash;

import android.app.Activity;

public interface ISplash {

    void play(Activity activity, ISplashListener listener);
}
