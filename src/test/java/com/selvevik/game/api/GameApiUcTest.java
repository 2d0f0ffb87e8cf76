/*
 * Robolectric tests that drive the UC channel through GameApi the way the game does. Every
 * callback appends a short string to events, so tests assert both the order and the content of
 * results. Each test builds a fresh UE3JavaApp; GameApi is a singleton, so destroyGame calls
 * onDestroy and pumps after every test. click() answers whichever AlertDialog is newest and
 * showing. signIn() performs start, login and updateUserInfo with a uid made unique per call, so
 * that server requests from this test can be found by that uid.
 */
package com.selvevik.game.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.data.api.NoticeHelper;
import com.galrara.ppdmw.UE3JavaApp;
import com.selvevik.game.api.activity.LHWelcomeActivity;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHRoleDataType;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.ICheckSupport;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExitSdk;
import com.selvevik.game.api.connector.IHandleCallback;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.connector.IUserListener;
import com.selvevik.game.api.uc.base.UcHelper;
import com.selvevik.game.api.util.LHCheckSupport;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Await;
import standin.GameServer;
import standin.AppTestBase;

/** The game drives the UC channel through GameApi, on the stand-in UC SDK and server. */
@RunWith(RobolectricTestRunner.class)
public class GameApiUcTest extends AppTestBase {


    /**
     * Callbacks record entries as text: for a login, the code, then the access token and city key
     * joined by a slash, then the params.
     */
    private final List<String> events = new ArrayList<String>();
    private UE3JavaApp activity;
    private final GameApi api = GameApi.getInstance();

    private final IInitCallback initCallback = new IInitCallback() {
        public void onFinished(LHResult result) {
            events.add("init " + result.getCode());
        }
    };
    private final IUserListener userListener = new IUserListener() {
        public void onLogin(int code, LHUser user, Object params) {
            events.add("login " + code + " " + (user == null ? null : user.getAccessToken() + "/" + user.getCityKey()) + " " + params);
        }

        public void onLogout(int code, String msg, Object params) {
            events.add("logout " + code + " " + params);
        }
    };
    private final IHandleCallback handleCallback = new IHandleCallback() {
        public void onFinished(LHResult result) {
            events.add("result " + result.getCode() + " " + result.getData());
        }
    };
    private final IExitCallback exitCallback = new IExitCallback() {
        public void onExit(boolean exit) {
            events.add("exit " + exit);
        }

        public void onNoExiterProvide(IExitSdk exitSdk) {
            events.add("no exiter");
        }
    };



    @Before
    public void createGame() throws Exception {
        activity = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
    }

    @After
    public void destroyGame() {
        // onDestroy runs after every test so that what onCreate set up does not carry into the
        // next one.
        api.onDestroy(activity);
        Await.pump();
    }

    private void start() {
        api.onCreate(activity, initCallback, null);
        Await.pump();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void click(int button) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is scanned from the end so the newest showing AlertDialog receives the click;
        // if none is showing, nothing is clicked.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                ((AlertDialog) shown.get(i)).getButton(button).performClick();
                break;
            }
        }
        Await.pump();
    }

    private LHUser signIn() {
        start();
        api.setUserListener(activity, userListener);
        api.login(activity, null);
        click(DialogInterface.BUTTON_POSITIVE);
        LHUser user = new LHUser();
        // A nanoTime suffix keeps this uid distinct from those recorded by earlier tests.
        user.setUid("u" + System.nanoTime());
        api.updateUserInfo(activity, user);
        return user;
    }

    @Test
    public void initRequestsPermissionsRecordsChannelAndInitsSdk() {
        ShadowLog.clear();
        start();
        assertEquals("init 0", events.get(events.size() - 1));
        // sdk_params.properties has channelIsLandscape=0.
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").get(0).msg.contains("orientation=PORTRAIT"));
        // WRITE_SETTINGS must be the first permission onCreate requests.
        assertEquals(Manifest.permission.WRITE_SETTINGS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("uc", GameApi.getChannelInfo(activity).getChannelName());
        assertEquals("123456", GameApi.getChannelInfo(activity).getAppIdentifier());
        // onCreate must also have started the notice client.
        assertTrue(NoticeHelper.getInstance().isInit());
    }

    @Test
    public void withoutNetworkAsksForSettingsAndInitsWhenBack() {
        // The real network info is saved so it can be restored later, when the test simulates
        // coming back from Settings.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        start();
        // While offline no init callback fires; the positive button opens Settings for a result
        // instead.
        assertTrue(events.isEmpty());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // With the network back, onActivityResult runs init, which reports exactly once.
        api.onActivityResult(activity, 0, 0, null);
        Await.pump();
        assertEquals("[init 0]", events.toString());
    }

    @Test
    public void withoutNetworkQuitEndsTheProcess() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        start();
        assertEquals(Integer.valueOf(0), Await.exitStatus(new Runnable() {
            public void run() {
                // The negative button on the no-network dialog is expected to end the process with
                // status 0.
                click(DialogInterface.BUTTON_NEGATIVE);
            }
        }));
    }

    @Test
    public void loginGivesSessionIdAsTokenAndCancelGivesCode3() {
        start();
        api.setUserListener(activity, userListener);
        api.login(activity, null);
        click(DialogInterface.BUTTON_POSITIVE);
        String login = events.get(events.size() - 1);
        // Code 2 must carry a 32-hex-digit token, and the backreference \1 requires the city key
        // to equal it; params must be "login".
        assertTrue(login, login.matches("login 2 ([0-9a-f]{32})/\\1 login"));

        api.login(activity, null);
        // Cancelling gives code 3 and no user.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("login 3 null login", events.get(events.size() - 1));
    }

    @Test
    public void updateUserInfoRecordsUcidReportsLoginAndTellsNotice() {
        LHUser user = signIn();
        assertEquals(user.getUid(), UcHelper.getInstances().getUcUser().getUcid());
        assertSame(user, NoticeHelper.getInstance().getLhUser());
        GameServer.Received login = Await.request(server, "/api/v1/login", "uid", user.getUid());
        assertTrue(login.signed);
        // updateUserInfo sends a signed login report but no regist request, from this or any test.
        assertTrue(Await.requests(server, "/api/v1/regist").isEmpty());
    }

    @Test
    public void submitRoleDataReachesSdkAndReportsOnlyCreatedRoles() {
        LHUser user = signIn();
        // Waiting for the login report first ensures signIn's reporting has finished before the
        // role data is sent.
        Await.request(server, "/api/v1/login", "uid", user.getUid());
        LHRole role = role(LHRoleDataType.createRole);
        // Clearing the log lets lastSdkLog see only what this submission logged.
        ShadowLog.clear();
        api.submitRoleData(activity, role);
        assertSame(role, UcHelper.getInstances().getRole());
        assertTrue(lastSdkLog().contains("roleCTime=1700000000"));
        GameServer.Received created = Await.request(server, "/api/v1/createrole", "uid", user.getUid());
        assertEquals("Hero", created.params.get("roname"));

        // An upgrade still reaches the SDK, with its level and time, but adds no createrole report
        // even after thirty pumps.
        int reports = Await.requests(server, "/api/v1/createrole").size();
        api.submitRoleData(activity, role(LHRoleDataType.upgradeRole));
        assertTrue(lastSdkLog().contains("roleLevel=3") && lastSdkLog().contains("roleLevelMTime=1700000500"));
        for (int i = 0; i < 30; i++) {
            Await.pump();
        }
        assertEquals(reports, Await.requests(server, "/api/v1/createrole").size());
    }

    @Test
    public void payAsksSdkInYuanAndAnswersCode17WithOrderId() throws Exception {
        LHUser user = signIn();
        ShadowLog.clear();
        api.onPay(activity, payInfo());
        // With price 600 and count 2, the SDK is asked for 1200 cents, logged as amount=12.00.
        String sent = ShadowLog.getLogsForTag("LHPayProxy").get(0).msg;
        assertTrue(sent, sent.contains("amount=12.00") && sent.contains("cpOrderId=order-1")
                && sent.contains("accountId=" + user.getUid()) && sent.contains("signType=MD5")
                && sent.contains("sign=cus"));
        String result = events.get(events.size() - 1);
        assertTrue(result, result.startsWith("result 17 "));
        // The callback data is JSON, and its orderId must have the form UC, then digits, then
        // -order-1.
        String orderId = new JSONObject(result.substring("result 17 ".length())).getString("orderId");
        assertTrue(orderId, orderId.matches("UC\\d+-order-1"));
    }

    @Test
    public void payBeforeInitReinitsInsteadOfPaying() throws Exception {
        start();
        GameParamInfo refused = new GameParamInfo();
        // Re-initialising with an empty GameParamInfo makes init report code 1, leaving the
        // channel uninitialised.
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams().put("gameParams", refused));
        assertEquals("init 1", events.get(events.size() - 1));
        events.clear();
        api.onPay(activity, payInfo());
        // A pay in that state yields only a fresh "init 0" and no pay result.
        assertEquals("[init 0]", events.toString());
    }

    @Test
    public void exitCancelAnswersFalseAndConfirmAnswersTrueThenEndsProcess() {
        start();
        api.onExit(activity, exitCallback);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("exit false", events.get(events.size() - 1));

        api.onExit(activity, exitCallback);
        // Confirming exit is expected to end the process with status 0, answer true and finish the
        // activity.
        Integer status = Await.exitStatus(new Runnable() {
            public void run() {
                click(DialogInterface.BUTTON_POSITIVE);
            }
        });
        assertEquals(Integer.valueOf(0), status);
        assertEquals("exit true", events.get(events.size() - 1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutFinishesGameAndRestartsOnDestroy() throws Exception {
        LHUser user = signIn();
        // Logout finishes the activity and sends a signed offline report for the signed-in uid.
        api.logout(activity, null);
        Await.pump();
        assertTrue(activity.isFinishing());
        assertTrue(Await.request(server, "/api/v1/offline", "uid", user.getUid()).signed);

        // onDestroy after a logout starts LHWelcomeActivity and clears the logout flag.
        api.onDestroy(activity);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LHWelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(UcHelper.getInstances().isLogout());
        // restartPackage needs this on a phone; Robolectric does not check it.
        assertTrue(Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.KILL_BACKGROUND_PROCESSES));
    }

    @Test
    public void logoutWithNobodySignedInAnswersCode12() {
        signIn();
        api.logout(activity, null);
        api.onDestroy(activity);
        // After a full logout and destroy, a new activity and a fresh start leave nobody signed
        // in, so logout answers code 12.
        activity = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
        start();
        api.setUserListener(activity, userListener);
        api.logout(activity, null);
        assertEquals("logout 12 logout", events.get(events.size() - 1));
    }

    @Test
    public void unsupportedCallsAnswerMinusOneAndOnlyLogoutIsSupported() {
        start();
        api.uploadScore(activity, null, handleCallback);
        api.antiAddictionQuery(activity, handleCallback);
        api.realNameRegister(activity, handleCallback);
        // Each unsupported call that has a callback answers -1 with null data.
        assertEquals("[init 0, result -1 null, result -1 null, result -1 null]", events.toString());
        api.uploadScore(activity, null, null);
        api.antiAddictionQuery(activity, null);
        api.realNameRegister(activity, null);
        api.enterSdkBBS(activity);
        api.enterUserCenter(activity);
        api.showFloatToolBar(activity);
        api.hideFloatToolBar(activity);
        // With null callbacks, and for the BBS, user-center and toolbar calls, nothing is added,
        // so the count stays at four.
        assertEquals(4, events.size());

        ICheckSupport support = LHCheckSupport.getCheckSupport();
        assertTrue(support.isSupportLogout());
        assertFalse(support.isSupportShowOrHideToolbar() || support.isSupportBBS() || support.isAntiAddictionQuery()
                || support.isSupportUserCenter() || support.isSupportOfficialPlacard());
    }

    @Test
    public void onDestroyUnregistersTheReceiverOnCreateRegistered() throws Exception {
        start();
        api.onPause(activity);
        api.onResume(activity);
        api.onStop(activity);
        api.onRestart(activity);
        api.onNewIntent(activity, new Intent());
        // After onDestroy, a successful re-init of the SDK with game id 123456 must produce no
        // event at all.
        api.onDestroy(activity);
        events.clear();
        GameParamInfo game = new GameParamInfo();
        game.setGameId(123456);
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams().put("gameParams", game));
        assertTrue(events.isEmpty());
    }

    private static LHRole role(LHRoleDataType type) {
        LHRole role = new LHRole();
        role.setRoledId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("3");
        role.setZoneId("z1");
        role.setZoneName("Zone 1");
        role.setDataType(type);
        // Fixed times let the test find these exact values in the SDK's log.
        role.setRoleCTime(1700000000L);
        role.setRoleLevelMTime(1700000500L);
        return role;
    }

    private LHPayInfo payInfo() {
        LHPayInfo pay = new LHPayInfo();
        pay.setProductId("p1");
        pay.setProductName("Gems");
        pay.setProductPrice("600");
        pay.setProductCount("2");
        pay.setOrderSerial("order-1");
        pay.setCusinfo("cus");
        // The pay result arrives through handleCallback and is therefore recorded in events.
        pay.setPayCallback(handleCallback);
        return pay;
    }

    private static String lastSdkLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UCGameSdk");
        // Fails the test instead of throwing if the SDK wrote no log under this tag.
        assertNotNull(logs);
        return logs.get(logs.size() - 1).msg;
    }
}
