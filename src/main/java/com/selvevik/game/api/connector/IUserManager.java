/*
 * Account operations that a channel adapter implements. Every method returns void, so the only
 * outbound path declared here is the IUserListener passed to setUserListener.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

import com.selvevik.game.api.common.LHUser;

/**
 * 账号相关代理。
 */
public interface IUserManager {

    void login(Activity activity, Object cParams);

    void loginGuest(Activity activity, Object cParams);

    void guestRegist(Activity activity, String callbackUrl);

    void switchAccount(Activity activity, Object params);

    void updateUserInfo(Activity activity, LHUser user);

    void logout(Activity activity, Object cParams);

    void setUserListener(Activity activity, IUserListener listener);
}
