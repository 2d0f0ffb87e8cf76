/*
 * Exercises the statistics client under Robolectric against a local test server. It covers launch
 * and token storage, signed report requests and the fields they send, refusal handling, the
 * signing rule, the heartbeat alarm, and manifest fallbacks. Requests run asynchronously, so each
 * test waits with Await for server records or SDK state instead of reading results directly.
 */
package cn.garrobex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.data.api.utils.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.Await;
import standin.GameServer;
import standin.AppTestBase;

/** The OkHttp statistics client a game calls directly, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpTSIDataSDKTest extends AppTestBase {


    /**
     * setUp resets the token and app key on this instance because tests change them.
     */
    private final TSIDataSDK sdk = TSIDataSDK.getInstance();
    private Activity activity;



    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(activity);
        // A null app key makes the client fall back to the manifest value, as
        // gettersFallBackToManifestAndVersionName confirms.
        sdk.setAppKey(null);
        sdk.setToken("tok-ok");
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void launchFromManifestBaseStoresTokenAndSetsAlarm() throws Exception {
        // With no token set, startGame has to fetch one from the launch endpoint.
        sdk.setToken(null);
        sdk.startGame();
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return sdk.getToken() != null && !alarms().getScheduledAlarms().isEmpty();
            }
        });
        GameServer.Received launch = Await.request(server, "/tsidata/api/v1/launch", "sdkver", "v1.0.0");
        assertTrue(launch.signed);
        assertEquals("1001", launch.params.get("appid"));
        assertEquals("7", launch.params.get("p"));
        assertTrue(sdk.getToken().startsWith("token-"));
        assertEquals("300", sdk.getHeartbeat());
        // A heartbeat of 300 seconds becomes a repeating alarm of 300 × 1000 = 300000 ms.
        assertEquals(300000, alarms().peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void reportsCarryTokenAndSignAndRegisterAndLoginStoreTheUser() throws Exception {
        sdk.regster("acc-reg", "ok-reg");
        // The register request carries the token set in setUp.
        assertEquals("tok-ok", Await.signed(server, "/api/v1/regist", "ok-reg").params.get("token"));
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return "ok-reg".equals(sdk.getUid());
            }
        });
        assertEquals("acc-reg", sdk.getAccount());

        // The third argument is stored as the visitor flag and read back as "1" below.
        sdk.login("acc-login", "ok-login", "1");
        Await.signed(server, "/api/v1/login", "ok-login");
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return "ok-login".equals(sdk.getUid());
            }
        });
        assertEquals("acc-login", sdk.getAccount());
        assertEquals("1", sdk.getInvisitor());

        sdk.createRole("a", "Mage", "ok-role", "0");
        sdk.binding("a", "ok-bind");
        sdk.offline("a", "ok-off", "0");
        // An empty step description is still sent, as an empty value.
        sdk.step("a", "ok-step", "0", "s1", "");
        sdk.rechargeDone("a", "ok-pay", "0", "t1", "600", "1", "o1", "uc", "i1", "Gems", "u", "1", "none");
        sdk.heartbeat("a", "ok-beat", TSIDataSDK.ISRUNING, "0");
        assertEquals("Mage", Await.signed(server, "/api/v1/createrole", "ok-role").params.get("roname"));
        Await.signed(server, "/api/v1/binding", "ok-bind");
        Await.signed(server, "/api/v1/offline", "ok-off");
        assertEquals("", Await.signed(server, "/api/v1/step", "ok-step").params.get("stepdesc"));
        assertEquals("600", Await.signed(server, "/api/v1/recharge", "ok-pay").params.get("cent"));
        // ISRUNING is sent as isruninbg=1.
        assertEquals("1", Await.signed(server, "/api/v1/heartbeat", "ok-beat").params.get("isruninbg"));
    }

    @Test
    public void loginRefusedWithNonZeroCodeStoresNothing() throws Exception {
        sdk.setUid("before");
        // With the wrong key the request arrives unsigned, and the server refuses it with a
        // non-zero code.
        sdk.setAppKey("not-the-key");
        sdk.login("acc-bad", "ok-bad", "0");
        GameServer.Received refused = Await.request(server, "/api/v1/login", "uid", "ok-bad");
        assertFalse(refused.signed);
        // Gives any pending response twenty chances to be handled before checking that the uid is
        // unchanged.
        for (int i = 0; i < 20; i++) {
            Await.pump();
        }
        assertEquals("before", sdk.getUid());
    }

    @Test
    public void signJoinsSortedValuesAsTheyAreWithAppKey() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "");
        params.put("c", "x");
        // Keys sort as a, b, c, giving the values "", 2 and x. Joined with | they form |2|x, and
        // then | and the app key are appended before hashing. The empty value still adds its
        // separator.
        assertEquals(MD5.getMD5Str("|2|x|" + GameServer.APP_KEY), sdk.sign(params));
    }

    @Test
    public void alarmBroadcastSendsHeartbeatAndStopCancelsIt() throws Exception {
        sdk.setUid("ok-alarm");
        sdk.startAlarmManager(activity);
        // Fires the scheduled PendingIntent directly, as the alarm would.
        alarms().peekNextScheduledAlarm().operation.send();
        assertTrue(Await.request(server, "/api/v1/heartbeat", "uid", "ok-alarm").signed);

        sdk.stopAlarmManager();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void gettersFallBackToManifestAndVersionName() {
        // Clearing the overrides sends each getter back to the manifest meta-data or the package
        // version name.
        sdk.setAppid(null);
        sdk.setP(null);
        sdk.setAppVer(null);
        assertEquals("1001", sdk.getAppid());
        assertEquals(GameServer.APP_KEY, sdk.getAppKey());
        assertEquals("7", sdk.getP());
        assertEquals("1.0.0", sdk.getAppVer());
    }

}
