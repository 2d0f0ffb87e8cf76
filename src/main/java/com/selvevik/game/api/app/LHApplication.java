/*
 * Base Application that passes early setup to the FAppOperator singleton, in attachBaseContext and
 * then in onCreate. It also installs a crash handler that logs the throwable and then passes it to
 * the handler that was the default when this object was built. restartApp relaunches the package's
 * launch activity.
 */
package com.selvevik.game.api.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selvevik.game.api.common.FAppOperator;

/**
 * application基类。开发者可以继承这个类。
 *
 */
public class LHApplication extends Application {


    /**
     * This is read when the field is initialised, before onCreate replaces the default, so
     * crashHandler chains to the earlier handler rather than to itself.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("LHApplication", "uncaught exception in " + thread.getName(), ex);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs at attach time because MultiDex must be installed before classes from
        // secondary dex files are loaded.
        FAppOperator.getInstance().excuteInApplicationAttachBaseContext(this);
    }

    /**
     * 重新启动app
     */
    public void restartApp() {
        restartApplication(getApplicationContext());
    }

    private void restartApplication(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        // The intent comes from the package's launcher entry, and CLEAR_TOP clears activities
        // above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        FAppOperator.getInstance().excuteInApplicationOnCreate(this);
        // This is set after the FAppOperator setup, so a crash during that setup still reaches the
        // earlier default handler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

}
