/*
 * Both callbacks carry a status code and an untyped params object.
 */
package com.selvevik.game.api.connector;

import com.selvevik.game.api.common.LHUser;

/**
 * 游戏实现的登录、登出回调。
 */
public interface IUserListener {

    void onLogin(int code, LHUser user, Object params);

    void onLogout(int code, String msg, Object params);
}
