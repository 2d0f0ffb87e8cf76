// Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here).
package cn.uc.gamesdk.param;

import java.util.TreeMap;

/** Named arguments of an SDK call. */
public class SDKParams {
    private final TreeMap<String, Object> values = new TreeMap<String, Object>();

    public SDKParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
