/*
 * Shows a splash image and then, after two seconds, starts the activity registered for the
 * "lhid.MAIN" action in this same package and finishes itself. onCreate looks up the layout and
 * drawable ids by name through LHResourceProxy. If the drawable is missing or any lookup throws,
 * it posts message 1 at once instead of waiting. LHHandler handles message 1 and holds the
 * activity only through a WeakReference, so a pending delayed message does not keep a destroyed
 * activity alive. onDestroy removes pending message 1 so the game is not started after the splash
 * has gone.
 */
package com.selvevik.game.api.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.selvevik.game.api.util.LHResourceProxy;
import com.selvevik.game.api.util.LogUtil;

import java.lang.ref.WeakReference;

public class LHWelcomeActivity extends Activity {

    private ImageView mImg;

    private LHHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LHResourceProxy.getIdentifier(this, "layout",
                "welcome"));
        mHandler = new LHHandler(this);
        try {
            mImg = (ImageView) findViewById(LHResourceProxy
                    .getIdentifier(this, "", "img_splash"));
            int bgId = LHResourceProxy.getIdentifier(this, "drawable",
                    "welcome");
            // An id of 0 means no drawable with that name was found, so the splash is skipped and
            // the game starts with no delay.
            if (bgId == 0) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            LogUtil.e(bgId+"");
            mImg.setImageResource(bgId);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(1);
            e.printStackTrace();
            return;
        }
        doOpenGame();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    private void doOpenGame() {
        mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
    }

    private void startGame() {
        Intent intent = new Intent();
        intent.setAction("lhid.MAIN");
        // Limiting the intent to this package means only an activity inside this app that declares
        // the action can be resolved.
        intent.setPackage(getPackageName());
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // to it.
        finish();
    }

    static class LHHandler extends Handler {

        private final WeakReference<LHWelcomeActivity> mActivity;

        LHHandler(LHWelcomeActivity activity) {
            super();
            mActivity = new WeakReference<LHWelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LHWelcomeActivity activity = mActivity.get();
            switch (msg.what) {
                case 1:
                    // The activity may already have been collected, and then the message is
                    // dropped.
                    if (null != activity)
                        activity.startGame();
                    break;
                default:
                    break;
            }
        }
    }
}
