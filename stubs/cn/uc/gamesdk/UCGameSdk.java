// Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here).
// It keeps the SDK's calls and event numbers, asks the user in plain dialogs, and never takes a
// payment: every pay call ends unpaid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {

    static final int INIT_SUCCEEDED = 1;
    static final int INIT_FAILED = 2;
    static final int LOGIN_SUCCEEDED = 4;
    static final int LOGIN_FAILED = 5;
    static final int PAY_USER_EXIT = 8;
    static final int LOGOUT_SUCCEEDED = 13;
    static final int LOGOUT_FAILED = 14;
    static final int EXIT_SUCCEEDED = 15;
    static final int EXIT_CANCELED = 16;

    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
    private boolean initialised;
    private String sid;
    private int orders;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registeSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Succeeds (event 1) for a positive game id in "gameParams", fails (event 2) otherwise. */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object gameParams = params == null ? null : params.get("gameParams");
        initialised = gameParams instanceof GameParamInfo && ((GameParamInfo) gameParams).getGameId() > 0;
        Log.i(TAG, "initSdk " + params + " -> " + (initialised ? "ok" : "failed"));
        post(initialised ? INIT_SUCCEEDED : INIT_FAILED, null);
    }

    /** Asks the user; going on signs in with a new session id (event 4), cancelling is event 5. */
    public void login(Activity activity, String params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        ask(activity, "Sign in with UC?", "Continue", new Runnable() {
            public void run() {
                sid = UUID.randomUUID().toString().replace("-", "");
                Log.i(TAG, "login sid=" + sid);
                post(LOGIN_SUCCEEDED, sid);
            }
        }, new Runnable() {
            public void run() {
                post(LOGIN_FAILED, "login cancelled");
            }
        });
    }

    /** Signs the user out (event 13), or fails (event 14) when nobody is signed in. */
    public void logout(Activity activity, String params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (sid == null) {
            post(LOGOUT_FAILED, null);
            return;
        }
        sid = null;
        post(LOGOUT_SUCCEEDED, null);
    }

    /** With exitWithUI false exits at once (event 15); otherwise asks: quit (15) or cancel (16). */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (params != null && Boolean.FALSE.equals(params.get("exitWithUI"))) {
            post(EXIT_SUCCEEDED, null);
            return;
        }
        ask(activity, "Quit the game?", "Quit", new Runnable() {
            public void run() {
                post(EXIT_SUCCEEDED, null);
            }
        }, new Runnable() {
            public void run() {
                post(EXIT_CANCELED, null);
            }
        });
    }

    /** Makes an order for the amount and leaves it unpaid (event 8). */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (params == null || params.get("amount") == null || params.get("cpOrderId") == null) {
            throw new IllegalArgumentException("amount and cpOrderId are required");
        }
        OrderInfo order = new OrderInfo("UC" + (++orders) + "-" + params.get("cpOrderId"));
        Log.i(TAG, "pay " + params + " -> order " + order.getOrderId() + " unpaid");
        post(PAY_USER_EXIT, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        requireReady(activity);
        if (params == null || params.get("roleId") == null) {
            throw new IllegalArgumentException("roleId is required");
        }
        Log.i(TAG, "submitRoleData " + params);
    }

    private void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void requireReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialised) {
            throw new AliNotInitException("initSdk has not succeeded");
        }
    }

    private void ask(Activity activity, String message, String yes, final Runnable onYes, final Runnable onNo) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onYes.run();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onNo.run();
                    }
                })
                .show();
    }

    private void post(int event, Object arg) {
        for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
            receiver.deliver(event, arg);
        }
    }
}
