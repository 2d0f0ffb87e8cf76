/*
 * Serializes a map through org.json, so key order follows JSONObject rather than the map.
 */
package com.selvevik.game.api.util;

import org.json.JSONObject;

import java.util.Map;

public final class LHJsonUtil {

    private LHJsonUtil() {
    }

    public static String toJsonStr(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
