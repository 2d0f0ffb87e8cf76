package com.selvevik.game.api.connector;

/**
 * 游戏交给 SDK 的微信处理器。
 */
public interface ITsiWxHandler {
}
