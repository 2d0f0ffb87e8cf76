/*
 * Adds an accessor for the extra lifecycle hooks in IActivityExtend.
 */
package com.selvevik.game.api.connector;

/**
 * 可选的扩展适配器。
 */
public interface IAdapterExtend {

    IActivityExtend activityExtendProxy();
}
