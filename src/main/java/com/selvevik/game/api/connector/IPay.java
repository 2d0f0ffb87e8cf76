/*
 * Starts a payment; the result handler travels inside payInfo rather than as a separate argument.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

import com.selvevik.game.api.common.LHPayInfo;

/**
 * 支付代理。
 */
public interface IPay {

    void onPay(Activity activity, LHPayInfo payInfo);
}
