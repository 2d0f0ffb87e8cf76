/*
 * Reads manifest meta-data and the installed version of the running package.
 */
package com.data.api.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selvevik.game.api.util.IOUtil;

public class PackageManagerPlugin {

	/**
	 * Delegates to IOUtil, so a missing key gives null and numeric values come back as text.
	 */
	public static String getMetaDataValue(Context context, String name) {
		return IOUtil.getMetaDataByName(context, name);
	}

	/**
	 * 应用的 versionName，读取失败时为 null。
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
