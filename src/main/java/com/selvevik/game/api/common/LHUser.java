/*
 * Logged-in user as delivered to IUserListener.onLogin and passed back through
 * IUserManager.updateUserInfo. The UC proxy reads only the uid.
 */
package com.selvevik.game.api.common;

/**
 * 登录用户信息。
 */
public class LHUser {

    /**
     * The UC user proxy copies this value into UcUser as its ucid.
     */
    private String uid;
    private String nickName;
    private String accessToken;
    private String cityKey;
    private String loginMsg;
    /**
     * Defaults to false, so a user built without calling setGuest counts as a regular account.
     */
    private boolean guest;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCityKey() {
        return cityKey;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public void setLoginMsg(String loginMsg) {
        this.loginMsg = loginMsg;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}
