/*
 * Either reports the exit decision, or hands the game an exit entry.
 */
package com.selvevik.game.api.connector;

/**
 * 游戏实现的退出回调。
 */
public interface IExitCallback {

    void onExit(boolean exit);

    void onNoExiterProvide(IExitSdk exitSdk);
}
