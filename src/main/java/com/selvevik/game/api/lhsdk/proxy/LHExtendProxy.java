/*
 * IExtend implementation in which only submitRoleData does anything: it shows a short toast. Every
 * other method has an empty body and never invokes its IHandleCallback, so a caller waiting on one
 * gets no result.
 */
package com.selvevik.game.api.lhsdk.proxy;

import android.app.Activity;
import android.widget.Toast;

import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHScore;
import com.selvevik.game.api.connector.IExtend;
import com.selvevik.game.api.connector.IHandleCallback;

/**
 * @类名称：LHExtendProxy
 * @内容摘要：扩展功能一个空的实现
 */
public class LHExtendProxy implements IExtend {
    @Override
    public void submitRoleData(final Activity activity, LHRole data) {
        // The toast is posted to the UI thread because a Toast must be shown from there, and this
        // method may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void enterBBS(Activity activity) {

    }

    @Override
    public void uploadScore(Activity activity, LHScore score, IHandleCallback listener) {

    }

    @Override
    public void enterUserCenter(Activity activity) {

    }

    @Override
    public void antiAddictionQuery(Activity activity, IHandleCallback callback) {

    }

    @Override
    public void realNameRegister(Activity activity, IHandleCallback callback) {

    }
}
