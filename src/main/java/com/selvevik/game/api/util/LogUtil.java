/*
 * Debug and error logging gated by the public DEBUG flag, which any code can change at runtime.
 */
package com.selvevik.game.api.util;

import android.util.Log;

/**
 * SDK 日志，DEBUG 打开时才输出。
 */
public final class LogUtil {

    private static final String TAG = "LHSDK";

    public static boolean DEBUG = false;

    private LogUtil() {
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * Uses the caller's tag; the one-argument form uses LHSDK.
     */
    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
