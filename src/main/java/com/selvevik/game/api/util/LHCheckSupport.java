/*
 * Static holder for the current channel's ICheckSupport. getCheckSupport returns null until
 * setCheckSupport is called, and a later set replaces the earlier value.
 */
package com.selvevik.game.api.util;

import com.selvevik.game.api.connector.ICheckSupport;

/**
 * 保存当前渠道对可选功能的支持情况，供游戏查询。
 */
public final class LHCheckSupport {

    private static ICheckSupport checkSupport;

    private LHCheckSupport() {
    }

    public static ICheckSupport getCheckSupport() {
        return checkSupport;
    }

    public static void setCheckSupport(ICheckSupport support) {
        checkSupport = support;
    }
}
