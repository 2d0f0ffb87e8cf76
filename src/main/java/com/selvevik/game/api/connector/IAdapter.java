/*
 * One accessor per feature area; callers fetch each proxy from here.
 */
package com.selvevik.game.api.connector;

/**
 * 渠道适配器：由 AdapterProxy 指定的实现类提供各功能代理。
 */
public interface IAdapter {

    IActivity activityProxy();

    IUserManager userManagerProxy();

    IExit exitProxy();

    IExtend extendProxy();

    IPay payProxy();

    IToolBar toolbarProxy();
}
