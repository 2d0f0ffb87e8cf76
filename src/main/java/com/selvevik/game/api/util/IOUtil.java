/*
 * Two static helpers: one reads a manifest meta-data entry as text, the other builds a URL-encoded
 * form query from a map.
 */
package com.selvevik.game.api.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class IOUtil {

    private IOUtil() {
    }

    /**
     * 读取 application 的 meta-data，数字值以文本返回，不存在时返回 null。
     */
    public static String getMetaDataByName(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            // String.valueOf turns a number that the manifest stored as an Integer, such as 1001,
            // into "1001".
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 拼接为 k=v&amp;k=v，键与值按 charset 做 URL 编码，null 作为空串。
     */
    public static String encodeParameters(Map<String, String> params, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes before every pair except the first, so an empty map gives an
                // empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Example with UTF-8: {q="a b", t=null} gives q=a+b&t=, with pairs in the map's
                // iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(value, charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked exception that carries that name.
            throw new IllegalArgumentException(charset, e);
        }
        return sb.toString();
    }
}
