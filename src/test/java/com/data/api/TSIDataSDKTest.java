/*
 * Robolectric tests of the statistics client against the shared server from AppTestBase. One
 * TSIDataSDK instance, taken from getInstance, is re-initialised before each test with its app-key
 * override cleared. Most report tests give each report a distinct uid so that Await can find the
 * matching request among everything the server has recorded, including requests from the
 * application's start. The tests cover several areas: the launch call and its stored token and
 * heartbeat, signed reports, alarm scheduling and cancelling, page-data fetching with its
 * broadcast, the sign formula, and TSIDataUtil's filtering of what it reports.
 */
package com.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.data.api.utils.HeartbeatReceiver;
import com.data.api.utils.MD5;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHRoleDataType;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.util.TSIDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.Await;
import standin.GameServer;
import standin.AppTestBase;

/** The Volley statistics client against the stand-in server named by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class TSIDataSDKTest extends AppTestBase {


    private Application app;
    private TSIDataSDK sdk;



    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The instance is shared, so setUp undoes any state a previous test left.
        sdk = TSIDataSDK.getInstance(app);
        sdk.init(app);
        // Clearing the override matters after the wrong-key test; the sign test shows that with
        // null the key in use is GameServer.APP_KEY.
        sdk.setAppKey(null);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void launchStoresTokenAndHeartbeatAndSetsTheAlarm() throws Exception {
        // The token is cleared so that the wait below ends only once this launch's reply has
        // stored a new one.
        sdk.setToken(null);
        sdk.startGame();
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return sdk.getToken() != null;
            }
        });
        // lastLaunchSign is read after the token appears, so the newest launch request is this
        // test's launch, and its sign identifies it.
        GameServer.Received launch = Await.request(server, "/api/v1/launch", "sign", lastLaunchSign());
        assertTrue(launch.signed);
        assertEquals("1001", launch.params.get("appid"));
        assertEquals("7", launch.params.get("p"));
        assertEquals("1.0.0", launch.params.get("appver"));
        assertEquals("v1.1.201", launch.params.get("sdkver"));
        assertEquals("android", launch.params.get("os"));
        assertTrue(sdk.getToken().startsWith("token-"));
        // A stored heartbeat of 300 agrees with the alarm interval of 5 × 60 × 1000 = 300000 ms
        // when read as seconds.
        assertEquals("300", sdk.getHeartbeat());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        // The alarm's PendingIntent must target HeartbeatReceiver.
        assertEquals(HeartbeatReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void launchWithNonZeroCodeStoresNothing() throws Exception {
        sdk.setToken(null);
        // With a wrong key the request's sign fails the server's check, so it is recorded unsigned
        // and refused.
        sdk.setAppKey("not-the-key");
        final int refused = refusedLaunches();
        sdk.startGame();
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return refusedLaunches() > refused;
            }
        });
        // The launch is seen before its reply is handled, so the looper is pumped before checking
        // that no token was stored.
        for (int i = 0; i < 20; i++) {
            Await.pump();
        }
        assertNull(sdk.getToken());
    }

    @Test
    public void reportsCarryTokenAndValidSignAndLoginStoresTheUser() throws Exception {
        sdk.setToken("tok-7");
        sdk.login("acc-1", "uid-login", "1");
        GameServer.Received login = Await.request(server, "/api/v1/login", "uid", "uid-login");
        assertEquals("tok-7", login.params.get("token"));
        assertEquals("1", login.params.get("isvisitor"));
        assertTrue(login.signed);
        // The uid is stored only after the login reply is handled, so the test waits for it.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return "uid-login".equals(sdk.getUid());
            }
        });
        assertEquals("acc-1", sdk.getAccount());
        assertEquals("1", sdk.getInvisitor());

        // Each report uses its own uid, so Await.signed can pick out each request regardless of
        // the order they arrive in.
        sdk.createRole("acc-1", "Mage", "uid-role", "0");
        sdk.binding("acc-1", "uid-bind");
        sdk.offline("acc-1", "uid-off", "0");
        sdk.step("acc-1", "uid-step", "0", "s3", "tutorial");
        sdk.rechargeDone("acc-1", "uid-pay", "0", "t1", "600", "1", "o1", "uc", "i1", "Gems", "", "1", "");
        assertEquals("Mage", Await.signed(server, "/api/v1/createrole", "uid-role").params.get("roname"));
        assertEquals("tok-7", Await.signed(server, "/api/v1/binding", "uid-bind").params.get("token"));
        Await.signed(server, "/api/v1/offline", "uid-off");
        assertEquals("tutorial", Await.signed(server, "/api/v1/step", "uid-step").params.get("stepdesc"));
        // The amount is passed through unchanged as the cent parameter: 600 in, 600 out.
        assertEquals("600", Await.signed(server, "/api/v1/recharge", "uid-pay").params.get("cent"));

        // After twenty pumps there is no regist request from any test, which shows regster sends
        // nothing.
        sdk.regster("acc-1", "uid-reg");
        for (int i = 0; i < 20; i++) {
            Await.pump();
        }
        assertTrue(Await.requests(server, "/api/v1/regist").isEmpty());
    }

    @Test
    public void heartbeatAlarmBroadcastSendsHeartbeatForStoredUser() throws Exception {
        // The account and uid are set directly, without a login, so the heartbeat must read them
        // from storage.
        sdk.setAccount("acc-hb");
        sdk.setUid("uid-hb");
        sdk.startAlarmManager(app);
        // Sending the alarm's PendingIntent by hand fires the broadcast at once instead of waiting
        // five minutes.
        alarms().peekNextScheduledAlarm().operation.send();
        GameServer.Received beat = Await.request(server, "/api/v1/heartbeat", "uid", "uid-hb");
        assertEquals("acc-hb", beat.params.get("account"));
        assertTrue(beat.signed);
    }

    @Test
    public void stopAlarmManagerCancelsTheStartedAlarm() {
        sdk.startAlarmManager(app);
        assertFalse(alarms().getScheduledAlarms().isEmpty());
        // Stopping cancels the alarm that start scheduled, leaving none.
        sdk.stopAlarmManager();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void pageDataIsFetchedOnceAsUtf8AndBroadcast() throws Exception {
        // The application's start fetched the pages for app id 1001 into the files folder.
        final File pages = new File(app.getFilesDir(), "permisspage.xml");
        String xml = new String(Files.readAllBytes(pages.toPath()), Charset.forName("UTF-8"));
        // Passing the file's text as the message shows its contents if the check fails.
        assertTrue(xml, xml.contains("第17页"));

        final int fetched = Await.requests(server, "/1001/permisspage.xml").size();
        // With the file already present, fetching again adds no request.
        sdk.fetchPageData();
        for (int i = 0; i < 20; i++) {
            Await.pump();
        }
        assertEquals(fetched, Await.requests(server, "/1001/permisspage.xml").size());

        pages.delete();
        // A one-element array lets the anonymous receiver increment a count the test can read.
        final int[] broadcasts = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter(TSIDataSDK.PAGE_DATA_ACTION));
        sdk.fetchPageData();
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                // The wait requires both exactly one broadcast and a recreated file.
                return broadcasts[0] == 1 && pages.exists();
            }
        });
        assertEquals(fetched + 1, Await.requests(server, "/1001/permisspage.xml").size());
    }

    @Test
    public void signSortsValuesByKeyWritesEmptyAsZeroAndAddsAppKey() {
        // The HashMap's order does not matter; sign orders values by key. Here the keys a, b, c
        // and d give "" → 0, 2, null → 0 and x, joined as "0|2|0|x|" with the app key appended and
        // then MD5-hashed.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "");
        params.put("c", null);
        params.put("d", "x");
        assertEquals(MD5.getMD5Str("0|2|0|x|" + GameServer.APP_KEY), sdk.sign(params));
    }

    @Test
    public void tsiDataUtilReportsPaymentInCentsAndOnlyCreatedRoles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LHUser user = new LHUser();
        user.setUid("uid-util");
        NoticeHelper.getInstance().setLhUser(user);
        LHPayInfo pay = new LHPayInfo();
        pay.setProductPrice("600");
        pay.setProductCount("2");
        pay.setOrderSerial("order-9");
        pay.setProductName("Gems");
        NoticeHelper.getInstance().setPayInfo(pay);
        // The recharge report carries price times count: 600 × 2 = 1200.
        TSIDataUtil.paySuccess(activity);
        assertEquals("1200", Await.signed(server, "/api/v1/recharge", "uid-util").params.get("cent"));

        // A price that is not a number produces no further recharge report for this uid.
        pay.setProductPrice("six");
        TSIDataUtil.paySuccess(activity);
        LHRole role = new LHRole();
        role.setRoleName("Knight");
        // An upgrade and a logout are sent before the createRole, yet only the createRole produces
        // a report.
        role.setDataType(LHRoleDataType.upgradeRole);
        TSIDataUtil.submitRoleData(activity, role, user);
        TSIDataUtil.logout(activity, null);
        role.setDataType(LHRoleDataType.createRole);
        TSIDataUtil.submitRoleData(activity, role, user);
        Await.signed(server, "/api/v1/createrole", "uid-util");
        // The server also holds requests from other tests, so subtracting those with another uid
        // leaves exactly one report for uid-util.
        assertEquals(1, Await.requests(server, "/api/v1/recharge").size() - othersThan("/api/v1/recharge", "uid-util"));
        assertEquals(1, Await.requests(server, "/api/v1/createrole").size() - othersThan("/api/v1/createrole", "uid-util"));
    }




    /**
     * Counts the requests to path whose uid parameter differs from uid, including those with no
     * uid at all.
     */
    private static int othersThan(String path, String uid) {
        int n = 0;
        for (GameServer.Received r : Await.requests(server, path)) {
            if (!uid.equals(r.params.get("uid"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * A launch whose sign failed the server's check counts as refused.
     */
    private static int refusedLaunches() {
        int n = 0;
        for (GameServer.Received r : Await.requests(server, "/api/v1/launch")) {
            if (!r.signed) {
                n++;
            }
        }
        return n;
    }

    private static String lastLaunchSign() {
        java.util.List<GameServer.Received> launches = Await.requests(server, "/api/v1/launch");
        // Throws if no launch has been recorded, so call it only after one is known to have
        // arrived.
        return launches.get(launches.size() - 1).params.get("sign");
    }
}
