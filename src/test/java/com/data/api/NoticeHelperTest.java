/*
 * Robolectric tests of the notice client covering four areas: the feature-status request, the
 * paged user-agreement dialog, the agree and refuse paths, and feedback gating. Each test builds a
 * fresh Activity, while the NoticeHelper singleton and the inherited server persist across tests.
 * setUp resets both server flags to zero, and init() waits for one new feature-status request
 * before pumping the looper so the reply is handled. The dialog helpers find the fragment by tag
 * and its views by resource name at run time, so the dialog must already be shown before they are
 * called.
 */
package com.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.common.LHUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.Await;
import standin.GameServer;
import standin.AppTestBase;

/** The notice client: feature status, the user-agreement dialog and feedback. */
@RunWith(RobolectricTestRunner.class)
public class NoticeHelperTest extends AppTestBase {


    private Activity activity;
    /**
     * Taken from getInstance; the feedback test depends on GameApi reaching this same client,
     * because the user set here must appear in GameApi's feedback request.
     */
    private final NoticeHelper notice = NoticeHelper.getInstance();



    @Before
    public void setUp() throws Exception {
        // Both flags start at zero so that the agreement dialog appears and feedback is allowed; a
        // test needing another value changes the map before calling init().
        server.funStatus.put("feedback", 0);
        server.funStatus.put("protocol", 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the notice client as GameApi.onCreate does and waits for its feature status. */
    private void init() throws Exception {
        // Counting first means the wait ends only on a request sent by this call, not one already
        // recorded by the application's start or an earlier test.
        final int asked = Await.requests(server, "/gm/funstatus.php").size();
        notice.noticeInit(activity, "");
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return Await.requests(server, "/gm/funstatus.php").size() > asked;
            }
        });
        // Seeing the request is not enough: the reply is still handled on the main looper, and
        // these pumps let the status be stored and the dialog shown.
        for (int i = 0; i < 10; i++) {
            Await.pump();
        }
    }

    /**
     * Returns null when the dialog was never shown or has been dismissed, which the agree test
     * asserts.
     */
    private PermissDialogFragment dialog() {
        return (PermissDialogFragment) activity.getFragmentManager().findFragmentByTag("PermissDialogFragment");
    }

    private View view(String name) {
        // Ids are looked up by name through getIdentifier, so a renamed layout id breaks the
        // lookup here rather than at compile time.
        return dialog().getView().findViewById(
                activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private void click(String name) {
        view(name).performClick();
        // Pumping after the click lets any work the click posted run before the test asserts.
        Await.pump();
    }

    @Test
    public void withoutAppIdNothingIsSent() throws Exception {
        // Dropping TSI_APPID from the package's meta-data leaves noticeInit with no app id to
        // read.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("TSI_APPID");
        int asked = Await.requests(server, "/gm/funstatus.php").size();
        notice.noticeInit(activity, "");
        // Twenty pumps give any queued request time to reach the server; the unchanged count shows
        // none was sent.
        for (int i = 0; i < 20; i++) {
            Await.pump();
        }
        assertFalse(notice.isInit());
        assertEquals(asked, Await.requests(server, "/gm/funstatus.php").size());
    }

    @Test
    public void featureStatusIsAskedWithValidSignAndKept() throws Exception {
        server.funStatus.put("feedback", 1);
        init();
        // The newest feature-status request is the one init() waited for.
        GameServer.Received status = Await.requests(server, "/gm/funstatus.php").get(
                Await.requests(server, "/gm/funstatus.php").size() - 1);
        assertTrue(status.signed);
        assertEquals("1001", status.params.get("appid"));
        assertEquals(1, notice.getFeed());
        assertEquals(1, notice.getShowVertips());
        assertEquals(1, notice.getShowNOtice());
    }

    @Test
    public void firstStartShowsAgreementPagesWithinOneToSeventeen() throws Exception {
        init();
        assertNotNull(dialog());
        // The dialog opens on page 1 of 17.
        assertEquals("1/17", text("tvPageNum"));
        assertTrue(text("tvPermissContent").contains("Page 1"));

        // Previous on page 1 stays at 1, which shows the lower bound holds.
        click("imgPreious");
        assertEquals("1/17", text("tvPageNum"));
        click("imgNext");
        click("imgNext");
        assertEquals("3/17", text("tvPageNum"));
        assertTrue(text("tvPermissContent").contains("第3页"));

        // A leftward drag from x 600 to 100 moves forward, from 3 to 4; two rightward drags move
        // back, from 4 to 2.
        fling(600, 100);
        assertEquals("4/17", text("tvPageNum"));
        fling(100, 600);
        fling(100, 600);
        assertEquals("2/17", text("tvPageNum"));
        assertTrue(text("tvPermissContent").contains("Page 2"));
        // Twenty Next clicks from page 2 would reach 22, but the count stops at 17, which shows
        // the upper bound.
        for (int i = 0; i < 20; i++) {
            click("imgNext");
        }
        assertEquals("17/17", text("tvPageNum"));

        // Page data arriving later reloads the first page's text.
        activity.sendBroadcast(new Intent(TSIDataSDK.PAGE_DATA_ACTION));
        Await.pump();
        assertTrue(text("tvPermissContent").contains("Page 1"));
    }

    @Test
    public void agreementButtonsShowTheirWordAndAPress() throws Exception {
        init();
        // Each pair holds an ImageView id and the label expected in the second child of that
        // image's parent.
        String[][] buttons = {{"btnAgree", "Agree"}, {"btnRefuse", "Refuse"}, {"imgPreious", "Previous"}, {"imgNext", "Next"}};
        int[] normal = new int[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            ImageView image = (ImageView) view(buttons[i][0]);
            assertEquals(buttons[i][1], ((TextView) ((ViewGroup) image.getParent()).getChildAt(1)).getText().toString());
            // getCurrent gives the drawable for the image's present state, so pressing it must
            // change the colour read here.
            normal[i] = ((ColorDrawable) image.getDrawable().getCurrent()).getColor();
            image.setPressed(true);
            assertNotEquals(normal[i], ((ColorDrawable) image.getDrawable().getCurrent()).getColor());
        }
        // Agree and Refuse must also differ from each other in their normal state.
        assertNotEquals(normal[0], normal[1]);
    }

    @Test
    public void agreeSendsProtocolStoresItAndIsNotAskedAgain() throws Exception {
        init();
        // The first request after this count sits at index agreed, which is why get(agreed) picks
        // the one this click caused.
        final int agreed = Await.requests(server, "/gm/agree_protocol.php").size();
        click("btnAgree");
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return Await.requests(server, "/gm/agree_protocol.php").size() > agreed;
            }
        });
        assertTrue(Await.requests(server, "/gm/agree_protocol.php").get(agreed).signed);
        // The default of true makes the assertion fail if the FIRST key was never written.
        assertFalse(activity.getSharedPreferences(activity.getPackageName() + "_permission", 0)
                .getBoolean("FIRST", true));
        assertNull(dialog());

        // A fresh Activity with init() run again shows no dialog, because the stored flag now
        // suppresses it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init();
        assertNull(dialog());
    }

    @Test
    public void refuseAsksAgainCancelClosesConfirmEndsProcess() throws Exception {
        init();
        // Refuse opens an AlertDialog; its Cancel closes only that dialog and leaves the agreement
        // fragment in place.
        click("btnRefuse");
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(activity.getResources().getIdentifier("btnCancel", "id", activity.getPackageName()))
                .performClick();
        assertFalse(confirm.isShowing());
        assertNotNull(dialog());

        click("btnRefuse");
        final AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirm on a second refuse is expected to end the process, with Await.exitStatus
        // returning status 0.
        assertEquals(Integer.valueOf(0), Await.exitStatus(new Runnable() {
            public void run() {
                again.findViewById(activity.getResources().getIdentifier("btnConfirm", "id",
                        activity.getPackageName())).performClick();
            }
        }));
    }

    @Test
    public void feedbackIsSentWithUidOnlyWhileItsFlagIsZero() throws Exception {
        LHUser user = new LHUser();
        // The user is set before init() so that the feedback request can be matched by this uid.
        user.setUid("uid-feedback");
        notice.setLhUser(user);
        init();
        GameApi.getInstance().feedBack("Bug", "It crashed", "Hero", "z1");
        GameServer.Received sent = Await.request(server, "/gm/feedback.php", "uid", "uid-feedback");
        assertTrue(sent.signed);
        assertEquals("It crashed", sent.params.get("content"));
        assertEquals("z1", sent.params.get("server"));

        // With the flag now 1, init() fetches the status again, and a later feedback call adds no
        // request even after twenty pumps.
        server.funStatus.put("feedback", 1);
        init();
        int count = Await.requests(server, "/gm/feedback.php").size();
        GameApi.getInstance().feedBack("Bug", "Again", "Hero", "z1");
        for (int i = 0; i < 20; i++) {
            Await.pump();
        }
        assertEquals(count, Await.requests(server, "/gm/feedback.php").size());
    }

    /**
     * Feeds a synthetic drag straight to the touch listener of permiss_main_layout: down at fromX,
     * moves at the midpoint and at toX, and up at 50 ms, all at y 300. For example, fling(600,
     * 100) moves through x 350 to 100, a 500 px leftward drag.
     */
    private void fling(float fromX, float toX) {
        View scroll = view("permiss_main_layout");
        View.OnTouchListener listener = shadowOf(scroll).getOnTouchListener();
        long down = SystemClock.uptimeMillis();
        listener.onTouch(scroll, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(scroll, MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        listener.onTouch(scroll, MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, toX, 300, 0));
        listener.onTouch(scroll, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, 300, 0));
        Await.pump();
    }
}
