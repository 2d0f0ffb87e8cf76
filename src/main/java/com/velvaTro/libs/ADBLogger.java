/*
 * Gates debug output under one logcat tag. Plain messages are written until OffLog is called.
 * Exception reports depend on a private flag that starts false.
 */
package com.velvaTro.libs;

import android.util.Log;

public class ADBLogger {

    private static boolean bAllowLogging = true;
    private static boolean bAllowExceptionLogging = false;
    private static final String TextTag = "UE3";

    public static void LogOut(String logstr) {
        if (bAllowLogging) {
            Log.d(TextTag, logstr);
        }
    }

    public static void OffLog() {
        // No method here turns logging back on, so the switch lasts for the rest of the process.
        bAllowLogging = false;
    }

    public static void ReportException(String logstr, Exception Ex) {
        if (bAllowExceptionLogging) {
            Log.d(TextTag, "EXCEPTION: " + logstr + " : " + Ex.getMessage());
        }
    }
}
