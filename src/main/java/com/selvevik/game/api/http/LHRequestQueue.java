/*
 * Creates the shared Volley queue on the first request and returns the same queue afterwards.
 */
package com.selvevik.game.api.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 进程内共用的一个 Volley 请求队列。
 */
public final class LHRequestQueue {

    private static RequestQueue queue;

    private LHRequestQueue() {
    }

    public static synchronized RequestQueue fetchSingleQueue(Context context) {
        if (queue == null) {
            // Built from the application context, so this process-long queue does not hold on to
            // the caller's activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
