/*
 * Singleton holding the application-level startup steps that LHApplication calls. At attach time
 * it installs MultiDex. In onCreate it reads the TSI_DEBUG manifest meta-data, creates the GameApi
 * instance and runs TSIDataUtil.onCreate on a new background thread. getInstance creates the
 * object on first use, and setInstance can replace what it returns.
 */
package com.selvevik.game.api.common;

import android.content.Context;
import android.text.TextUtils;

import android.support.multidex.MultiDex;
import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.util.IOUtil;
import com.selvevik.game.api.util.LogUtil;
import com.selvevik.game.api.util.TSIDataUtil;

/**
 * 业务环节具体实现
 *
 */
public final class FAppOperator {

    private static FAppOperator instance;

    private FAppOperator() {
    }

    public void excuteInApplicationAttachBaseContext(Context base) {
        MultiDex.install(base);
    }

    public void excuteInApplicationOnCreate(final Context context) {
        // 先读取是否开启日志调试
        String isDebugString = IOUtil.getMetaDataByName(context, "TSI_DEBUG");
        if (!TextUtils.isEmpty(isDebugString)) {
            // Only the exact string "true" turns debugging on; an absent value or any other value
            // leaves LogUtil.DEBUG unchanged.
            if ("true".equals(isDebugString)) {
                LogUtil.DEBUG = true;
            }
        }
        // The result is unused; the call is made so that the GameApi instance exists before the
        // data thread starts.
        GameApi.getInstance();
        // The work runs on a separate thread so onCreate returns without waiting for TSIDataUtil.
        new Thread(new Runnable() {

            @Override
            public void run() {
                TSIDataUtil.onCreate(context);
            }
        }).start();
    }

    public static FAppOperator getInstance() {
        if (null == instance) {
            instance = new FAppOperator();
        }
        return instance;
    }

    public static void setInstance(FAppOperator instance) {
        FAppOperator.instance = instance;
    }
}
