/*
 * Yes-or-no flags for optional channel features, which the game can query before using them.
 */
package com.selvevik.game.api.connector;

/**
 * 渠道对可选功能的支持情况。
 */
public interface ICheckSupport {

    boolean isSupportShowOrHideToolbar();

    boolean isSupportLogout();

    boolean isSupportBBS();

    boolean isAntiAddictionQuery();

    boolean isSupportUserCenter();

    boolean isSupportOfficialPlacard();
}
