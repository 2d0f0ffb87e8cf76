/*
 * Resolves a resource id by type and name within the calling app's package.
 */
package com.selvevik.game.api.util;

import android.content.Context;

/**
 * 按名字在应用包内查找资源 id，找不到时为 0。
 */
public final class LHResourceProxy {

    private LHResourceProxy() {
    }

    public static int getIdentifier(Context context, String type, String name) {
        // The framework takes name before type, the reverse of this method's order.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
