/*
 * Lazily created single helper whose only method shows an update prompt. Tapping its one button
 * opens the given address in whatever app handles it.
 */
package com.selvevik.game.api.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 新版本提示：按钮用浏览器打开下载地址。
 */
public final class ShowDialog {

    private static ShowDialog instance;

    private ShowDialog() {
    }

    public static ShowDialog getInstance() {
        if (instance == null) {
            instance = new ShowDialog();
        }
        return instance;
    }

    public void showUpdataUrl(final Activity activity, final String url) {
        new AlertDialog.Builder(activity)
                .setMessage("New version available")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW with the parsed address lets the system choose the handling
                        // app. The dialog has no decline button, so dismissing it relies on the
                        // dialog's default cancel behaviour.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }
}
