/*
 * Exercises the SDK's fallback proxies against a live engine activity: payment, login and logout,
 * exit, and role-data submission. Each callback appends a short string to events, so a test checks
 * the order and codes of all answers as one list. Dialogs are driven through Robolectric shadows,
 * and the main looper is pumped after each step because the proxies deliver results there. The
 * paid path also checks that a recharge request reached the inherited server.
 */
package com.selvevik.game.api.lhsdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.data.api.NoticeHelper;
import com.galrara.ppdmw.UE3JavaApp;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExitSdk;
import com.selvevik.game.api.connector.IHandleCallback;
import com.selvevik.game.api.connector.IUserListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AppTestBase;
import standin.Await;

/** The SDK's default proxies, which a game may call without a channel. */
@RunWith(RobolectricTestRunner.class)
public class DefaultProxiesTest extends AppTestBase {

    /**
     * Callbacks write entries such as "pay 19" or "login 2 p", so the list's toString gives
     * compact expected values like "[pay 19, pay 18]".
     */
    private final List<String> events = new ArrayList<String>();
    private UE3JavaApp activity;

    private final IHandleCallback payCallback = new IHandleCallback() {
        public void onFinished(LHResult result) {
            events.add("pay " + result.getCode());
        }
    };

    @Before
    public void setUp() {
        // A new UE3JavaApp is built before each test because every proxy call here needs a live
        // activity to show dialogs or toasts.
        activity = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
    }

    /**
     * Builds a complete order: price "600" times count "2" is 1200, which the dialog shows as 12
     * and the recharge report sends as cent 1200.
     */
    private LHPayInfo payInfo(String order) {
        LHPayInfo pay = new LHPayInfo();
        pay.setProductName("Gems");
        pay.setProductPrice("600");
        pay.setProductCount("2");
        pay.setOrderSerial(order);
        pay.setPayCallback(payCallback);
        return pay;
    }

    private AlertDialog payDialog(LHPayInfo pay) {
        // The pump lets the proxy's main-looper work show the dialog before it is fetched as the
        // latest one.
        new LHPayProxy().onPay(activity, pay);
        Await.pump();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void payRefusesMissingInfoAndAnswersEmptyOrderWith18() {
        ShadowLog.clear();
        // A null pay info and then one without a callback are each refused with a single log under
        // the empty tag, which is why two entries are expected after the clear.
        new LHPayProxy().onPay(activity, null);
        LHPayInfo noCallback = payInfo("o1");
        noCallback.setPayCallback(null);
        new LHPayProxy().onPay(activity, noCallback);
        assertEquals(2, ShadowLog.getLogsForTag("").size());
        // An empty order serial is answered with code 18 at once, and no dialog is ever shown.
        new LHPayProxy().onPay(activity, payInfo(""));
        Await.pump();
        assertEquals("[pay 18]", events.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void payDialogShowsWholeYuanAndItsButtonsAnswer19And18() {
        AlertDialog dialog = payDialog(payInfo("o2"));
        // 1200 divided by 100 gives the 12 in the message, followed directly by the product name.
        assertEquals("12Gems", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.pump();
        // The second order gets its own dialog, whose neutral button adds the second code after
        // the positive button's 19.
        payDialog(payInfo("o3")).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Await.pump();
        assertEquals("[pay 19, pay 18]", events.toString());
    }

    @Test
    public void paidButtonAnswers17AndReportsThePayment() {
        LHUser user = new LHUser();
        user.setUid("uid-default-pay");
        LHPayInfo pay = payInfo("o4");
        // The NoticeHelper singleton is given the user and pay info so the payment report can
        // carry the uid and the amount.
        NoticeHelper.getInstance().setLhUser(user);
        NoticeHelper.getInstance().setPayInfo(pay);
        payDialog(pay).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.pump();
        assertEquals("[pay 17]", events.toString());
        // The recharge request is found by its uid field, and its cent value must be the full 600
        // times 2.
        assertEquals("1200", Await.request(server, "/api/v1/recharge", "uid", "uid-default-pay").params.get("cent"));
    }

    @Test
    public void loginAnswersASecondLaterWithFreshUidAndLogoutWith11() {
        LHUserManagerProxy users = new LHUserManagerProxy();
        final List<LHUser> users1 = new ArrayList<LHUser>();
        users.setUserListener(activity, new IUserListener() {
            public void onLogin(int code, LHUser user, Object params) {
                events.add("login " + code + " " + params);
                users1.add(user);
            }

            public void onLogout(int code, String msg, Object params) {
                events.add("logout " + code + " " + params);
            }
        });
        users.login(activity, "p");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // At 999 ms nothing has arrived yet, and 2 ms more passes one second, when the login
        // answer must come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertEquals("[login 2 p]", events.toString());
        // Each login makes up a uid of 32 lowercase hex characters.
        assertTrue(users1.get(0).getUid().matches("[0-9a-f]{32}"));
        assertTrue(!progress.isShowing());

        // Logout answers synchronously with code 11 and passes its params through.
        users.logout(activity, "q");
        assertEquals("logout 11 q", events.get(1));
    }

    @Test
    public void exitHandsTheGameItsOwnExitAndRoleDataShowsAToast() {
        final List<IExitSdk> given = new ArrayList<IExitSdk>();
        LHExitProxy exit = new LHExitProxy();
        // A null callback must be accepted without throwing.
        exit.onExit(activity, null);
        exit.onExit(activity, new IExitCallback() {
            public void onExit(boolean done) {
                events.add("exit " + done);
            }

            public void onNoExiterProvide(IExitSdk exitSdk) {
                given.add(exitSdk);
            }
        });
        // The exit proxy hands itself to the game as the exiter and never calls onExit.
        assertSame(exit, given.get(0));
        assertTrue(events.isEmpty());

        // Submitting null role data still shows a toast.
        new LHExtendProxy().submitRoleData(activity, null);
        assertNotNull(ShadowToast.getLatestToast());
    }
}
