/*
 * Plain data holder for a channel's settings: wxAppId, wxAppSecret, channelId, appIdentifier,
 * channelName and a deprecated payNotifyUrl. Each field is read and written only through its
 * getter and setter. Nothing is validated, and any field stays null until it is set.
 */
package com.selvevik.game.api.common;

/**
 * 渠道相关信息。
 *
 */
public final class LHChannelInfo {


    private String wxAppId;
    private String wxAppSecret;

    private String channelId;
    private String appIdentifier;
    /**
     * This field is deprecated, but its accessors are kept so existing callers still compile.
     */
    @Deprecated
    private String payNotifyUrl;
    private String channelName;

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    @Deprecated
    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    @Deprecated
    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
