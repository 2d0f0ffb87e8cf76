/*
 * Reports the initialization outcome as an LHResult; an instance is passed to IActivity.onCreate.
 */
package com.selvevik.game.api.connector;

import com.selvevik.game.api.common.LHResult;

/**
 * 初始化结果回调。
 */
public interface IInitCallback {

    void onFinished(LHResult result);
}
