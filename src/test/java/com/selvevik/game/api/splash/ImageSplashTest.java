/*
 * Checks DrawableImageSplash, which shows a layout, fades it in with a drawable looked up by name,
 * and then calls the splash listener. Setup builds a bare activity whose content is an invisible
 * FrameLayout holding one ImageView, and the listener only counts calls in finished. One test
 * idles the main looper past the 2000 ms animation to see the listener fire once and the layout
 * hidden again. The other names a drawable that does not exist and expects an immediate finish
 * with no animation.
 */
package com.selvevik.game.api.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.AppTestBase;

/** The image splash: a fade over its layout, then the listener. */
@RunWith(RobolectricTestRunner.class)
public class ImageSplashTest extends AppTestBase {

    private Activity activity;
    private FrameLayout layout;
    private ImageView image;
    /**
     * Counts listener calls; both tests expect exactly 1 at the end.
     */
    private int finished;

    private final ISplashListener listener = new ISplashListener() {
        public void onFinish() {
            finished++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        image = new ImageView(activity);
        layout.addView(image);
        // Starting invisible lets the tests tell play's making the layout visible apart from the
        // hiding at the end.
        layout.setVisibility(View.INVISIBLE);
        activity.setContentView(layout);
    }

    @Test
    public void playsTheTwoSecondFadeThenFinishesWithLayoutHidden() {
        new DrawableImageSplash(layout, image, "welcome").play(activity, listener);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(0, finished);
        assertEquals(2000, layout.getAnimation().computeDurationHint());
        assertNotNull(image.getDrawable());
        // 2100 ms is 100 ms past the 2000 ms duration, enough for the animation's end handling to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, finished);
        assertEquals(View.INVISIBLE, layout.getVisibility());
    }

    @Test
    public void missingDrawableFinishesAtOnceWithoutAnimating() {
        new DrawableImageSplash(layout, image, "no_such_splash").play(activity, listener);
        assertEquals(1, finished);
        assertNull(layout.getAnimation());
        assertEquals(View.INVISIBLE, layout.getVisibility());
    }
}
