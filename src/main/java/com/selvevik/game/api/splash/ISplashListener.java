/*
 * Single notification that the splash has finished playing.
 */
package com.selvevik.game.api.splash;

public interface ISplashListener {

    void onFinish();
}
