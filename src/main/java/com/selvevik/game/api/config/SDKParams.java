/*
 * Read-only key lookup over the loaded properties; an absent key returns null.
 */
package com.selvevik.game.api.config;

import java.util.Properties;

/**
 * 渠道参数（assets/sdk_params.properties）。
 */
public class SDKParams {

    private final Properties properties;

    /**
     * Package-private, so only code in the config package, such as PluginFactory, creates one.
     */
    SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
