/*
 * Receives the finished LHResult for payments and extended operations.
 */
package com.selvevik.game.api.connector;

import com.selvevik.game.api.common.LHResult;

/**
 * 通用结果回调。
 */
public interface IHandleCallback {

    void onFinished(LHResult result);
}
