/*
 * Supplies one constant class-name string, and every call returns the same value.
 */
package com.selvevik.game.api.proxy;

public class AdapterProxy {
	 /**
     * 此方法为返回SDK反射创建对象的类。
     *
     * @return SDK 实现类路径
     */
    public static String createProxy() {
    	return "com.selvevik.game.api.uc.proxy.LHAdapterProxy";
    }
}
