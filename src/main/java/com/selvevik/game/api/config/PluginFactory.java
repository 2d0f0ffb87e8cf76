/*
 * Loads the channel parameters once per process. The single factory reads the properties asset on
 * the first getSDKParams call and returns that same SDKParams on every later call.
 */
package com.selvevik.game.api.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 从 assets 读取一次 sdk_params.properties。
 */
public final class PluginFactory {

    private static PluginFactory instance;

    private SDKParams sdkParams;

    private PluginFactory() {
    }

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Synchronized so that two callers arriving at the first load cannot both read the file.
     */
    public synchronized SDKParams getSDKParams(Context context) {
        if (sdkParams == null) {
            Properties properties = new Properties();
            try {
                InputStream in = context.getAssets().open("sdk_params.properties");
                try {
                    properties.load(in);
                } finally {
                    // Closes the stream even when load fails.
                    in.close();
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged. The cached SDKParams then holds
                // whatever was loaded, possibly nothing, and the file is never read again.
                e.printStackTrace();
            }
            sdkParams = new SDKParams(properties);
        }
        return sdkParams;
    }
}
