/*
 * One no-argument method; the game decides when to invoke it.
 */
package com.selvevik.game.api.connector;

/**
 * 渠道没有退出界面时交给游戏的退出入口。
 */
public interface IExitSdk {

    void onExitSdk();
}
