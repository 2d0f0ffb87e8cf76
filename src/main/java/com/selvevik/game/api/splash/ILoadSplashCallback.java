/*
 * Image loaders report the outcome of a load attempt through these two methods.
 */
package com.selvevik.game.api.splash;

public interface ILoadSplashCallback {

    void onLoadSuccess();

    void onLoadFailed();
}
