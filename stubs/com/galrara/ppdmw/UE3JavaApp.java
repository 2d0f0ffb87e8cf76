// Stand-in for the engine's game activity (the game engine is not rebuilt here): an Activity with
// the two calls the Java helpers make on it.
package com.galrara.ppdmw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class UE3JavaApp extends Activity {

    public void ShowDefaultAlertDialogBoxOnMainThread(final String message, final String yes,
            final DialogInterface.OnClickListener onYes, final String no,
            final DialogInterface.OnClickListener onNo, final DialogInterface.OnCancelListener onCancel) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(UE3JavaApp.this)
                        .setMessage(message)
                        .setPositiveButton(yes, onYes)
                        .setNegativeButton(no, onNo)
                        .setOnCancelListener(onCancel)
                        .show();
            }
        });
    }

    public void SafeKillProcess() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
