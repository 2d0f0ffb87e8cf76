/*
 * Plays one session against the game's launch activity and GameApi, printing each step. The
 * welcome activity is built from the package's launch intent, and the activity it starts becomes
 * the game activity passed to every GameApi call. User choices are clicks on the agreement
 * fragment's button and on the buttons of the latest dialog, each followed by a pump so that
 * posted callbacks run. Login hands its user out through a one-element array. The session then
 * submits a role, pays, resumes until the server logs a launch request, stops, and exits with the
 * System.exit status trapped.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galrara.ppdmw.UE3JavaApp;
import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.activity.LHWelcomeActivity;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHRoleDataType;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExitSdk;
import com.selvevik.game.api.connector.IHandleCallback;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.connector.IUserListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Starts the app as its users do, under Robolectric (its host here), with the stand-in server up,
 * and plays one session as the game does. Not part of the test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession extends AppTestBase {

    private static void say(String line) {
        System.out.println("[session] " + line);
    }

    private static String result(LHResult r) {
        return "code " + r.getCode() + " data " + r.getData();
    }

    /** Answers the dialog on top as a user would. */
    private static void answer(int button) {
        // Takes the most recently shown dialog. The cast fails if that dialog is not an
        // AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("dialog: " + shadowOf((AlertDialog) dialog).getMessage() + " -> "
                + ((AlertDialog) dialog).getButton(button).getText());
        ((AlertDialog) dialog).getButton(button).performClick();
        // Click handlers may post work to the main looper, and pumping runs it before the caller
        // goes on.
        Await.pump();
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LHWelcomeActivity.class, launch).setup();
        Await.pump();
        // This is the intent the welcome activity started. The game activity is built from it, so
        // it gets the same action and extras.
        Intent main = shadowOf(app).getNextStartedActivity();
        final UE3JavaApp game = Robolectric.buildActivity(UE3JavaApp.class, main).setup().get();
        say("welcome screen started " + main.getAction() + " -> " + game.getClass().getName());

        final GameApi api = GameApi.getInstance();
        api.onCreate(game, new IInitCallback() {
            public void onFinished(LHResult r) {
                say("init: " + result(r));
            }
        }, null);
        // Pumps up to 500 rounds for the agreement fragment and fails the run if it never appears.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return game.getFragmentManager().findFragmentByTag("PermissDialogFragment") != null;
            }
        });
        DialogFragment agreement = (DialogFragment) game.getFragmentManager().findFragmentByTag("PermissDialogFragment");
        say("user agreement shown -> agree");
        // The button is found by resource name. getIdentifier gives 0 for a name it does not know.
        View agree = agreement.getView().findViewById(
                game.getResources().getIdentifier("btnAgree", "id", game.getPackageName()));
        agree.performClick();
        Await.pump();

        // An array lets the anonymous listener pass the signed-in user back to this method.
        final LHUser[] signedIn = new LHUser[1];
        // The listener is set before login so that the login result reaches it.
        api.setUserListener(game, new IUserListener() {
            public void onLogin(int code, LHUser user, Object params) {
                say("login: code " + code + " token " + (user == null ? null : user.getAccessToken()));
                signedIn[0] = user;
            }

            public void onLogout(int code, String msg, Object params) {
                say("logout: code " + code + " " + msg);
            }
        });
        api.login(game, null);
        // Confirms the login dialog. If the listener has not run by the end of the pump,
        // signedIn[0] is still null below.
        answer(DialogInterface.BUTTON_POSITIVE);
        // The uid is built from the first 8 characters of the token, so token abcdef123456 gives
        // player-abcdef12. A token shorter than 8 characters throws.
        signedIn[0].setUid("player-" + signedIn[0].getAccessToken().substring(0, 8));
        signedIn[0].setNickName("Player");
        api.updateUserInfo(game, signedIn[0]);

        LHRole role = new LHRole();
        role.setRoledId("role-1");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        role.setZoneId("1");
        role.setZoneName("Zone 1");
        role.setDataType(LHRoleDataType.createRole);
        // Creation time in whole seconds, so 12,345 ms gives 12.
        role.setRoleCTime(System.currentTimeMillis() / 1000);
        api.submitRoleData(game, role);

        LHPayInfo pay = new LHPayInfo();
        pay.setProductId("gems-60");
        pay.setProductName("60 Gems");
        pay.setProductPrice("600");
        pay.setProductCount("1");
        // Using milliseconds keeps order serials distinct from one run to the next.
        pay.setOrderSerial("order-" + System.currentTimeMillis());
        pay.setCusinfo("cusinfo");
        pay.setPayCallback(new IHandleCallback() {
            public void onFinished(LHResult r) {
                say("pay: " + result(r));
            }
        });
        api.onPay(game, pay);

        api.onResume(game);
        // server comes from AppTestBase. This waits until the server has logged any request whose
        // path ends with /api/v1/launch.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return !Await.requests(server, "/api/v1/launch").isEmpty();
            }
        });
        api.onStop(game);

        // The exit dialog is answered inside exitStatus, so a System.exit from the click is
        // trapped and its status returned instead of ending the JVM. A null status means nothing
        // called exit.
        Integer status = Await.exitStatus(new Runnable() {
            public void run() {
                api.onExit(game, new IExitCallback() {
                    public void onExit(boolean exit) {
                        say("exit: " + exit);
                    }

                    public void onNoExiterProvide(IExitSdk exitSdk) {
                        say("exit: no exiter");
                    }
                });
                answer(DialogInterface.BUTTON_POSITIVE);
            }
        });
        say("process ended with status " + status + "; the server received " + server.received().size() + " requests");
    }
}
