/*
 * Checks the app's start path under Robolectric: the manifest's application class comes up with
 * debug logging on, and the launcher intent opens the welcome screen. Once the main looper idles,
 * the welcome screen sends a "lhid.MAIN" intent that resolves to the engine activity, and it
 * finishes itself. The other tests check that restartApp starts the launcher activity again with
 * CLEAR_TOP, and that the default uncaught-exception handler logs the throwable under the
 * "LHApplication" tag.
 */
package com.selvevik.game.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.galrara.ppdmw.UE3JavaApp;
import com.selvevik.game.api.activity.LHWelcomeActivity;
import com.selvevik.game.api.util.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import standin.AppTestBase;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void manifestStartsApplicationThenWelcomeThenGame() {
        Application app = RuntimeEnvironment.getApplication();
        // The running application being an LHApplication shows the manifest names that class as
        // its application.
        assertTrue(app instanceof LHApplication);
        // FAppOperator read TSI_DEBUG from the manifest's meta-data.
        assertTrue(LogUtil.DEBUG);

        // Asking the package manager for the launch intent tests the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LHWelcomeActivity.class.getName(), launch.getComponent().getClassName());
        LHWelcomeActivity welcome = Robolectric.buildActivity(LHWelcomeActivity.class, launch).setup().get();
        assertNotNull(welcome.findViewById(app.getResources().getIdentifier("img_splash", "id", app.getPackageName())));
        // Runs the work the welcome activity queued on the main looper, so the intent it starts is
        // on record before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("lhid.MAIN", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        // The game intent is implicit, set only by action and package, so resolving it is what
        // proves the manifest maps "lhid.MAIN" to UE3JavaApp.
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(UE3JavaApp.class.getName(), target.activityInfo.name);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void restartAppStartsTheLaunchIntent() {
        LHApplication app = (LHApplication) RuntimeEnvironment.getApplication();
        app.restartApp();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LHWelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // Masking the flags tests CLEAR_TOP alone, whatever other flags restartApp adds.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void uncaughtExceptionIsLogged() {
        RuntimeException crash = new RuntimeException("crash");
        // The test installs no handler itself, so this calls the one the application set up, on a
        // thread that was never started.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), crash);
        assertSame(crash, ShadowLog.getLogsForTag("LHApplication").get(0).throwable);
    }
}
