/*
 * Forwards game lifecycle, account, role and payment events to TSIDataSDK, fetching the instance
 * on each call with the given activity or context. Every method catches any Exception and prints
 * it, so a failure such as bad data or a null user is never passed on to the caller.
 */
package com.selvevik.game.api.util;

import android.app.Activity;
import android.content.Context;

import com.data.api.NoticeHelper;
import com.data.api.TSIDataSDK;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHRoleDataType;
import com.selvevik.game.api.common.LHUser;

public final class TSIDataUtil {

    public static void paySuccess(Activity activity) {
        try {
            // User and pay info come from NoticeHelper, not from the parameters, so they must
            // already be stored there.
            LHUser loginUser = NoticeHelper.getInstance().getLhUser();
            LHPayInfo payInfo = NoticeHelper.getInstance().getPayInfo();
            // Multiplies the parsed price by the parsed count, for example "6" and "2" give 12,
            // which is sent as "12". Text that is not a number throws NumberFormatException, which
            // is caught below, so nothing gets reported.
            int cent = Integer.parseInt(payInfo.getProductPrice()) * Integer.parseInt(payInfo.getProductCount());
            TSIDataSDK.getInstance(activity).rechargeDone("0", loginUser.getUid(), "",
                    payInfo.getOrderSerial(), cent + "", "", "", "",
                    payInfo.getProductId(), payInfo.getProductName(), payInfo.getCusinfo(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitRoleData(Activity activity, LHRole role, LHUser loginUser) {
        try {
            // Only the createRole data type is reported; a null role or any other type does
            // nothing.
            if (role != null && role.getDataType() == LHRoleDataType.createRole) {
                TSIDataSDK.getInstance(activity).createRole("0", role.getRoleName(), loginUser.getUid(), loginUser.isGuest() ? TSIDataSDK.ISVISITOR : TSIDataSDK.UNVISITOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout(Activity activity, LHUser loginUser) {
        try {
            // The guest flag selects ISVISITOR or UNVISITOR here, and the same mapping is used in
            // createRole and login.
            TSIDataSDK.getInstance(activity).offline("0", loginUser.getUid(), loginUser.isGuest() ? TSIDataSDK.ISVISITOR : TSIDataSDK.UNVISITOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreate(Context context) {
        try {
            // init runs before fetchPageData on the same instance.
            TSIDataSDK.getInstance(context).init(context);
            TSIDataSDK.getInstance(context).fetchPageData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUserInfo(Activity activity, LHUser user) {
        try {
            if (user != null) {
                // Each call sends a register and then a login for the uid; a null user skips both.
                TSIDataSDK.getInstance(activity).regster("0", user.getUid());
                TSIDataSDK.getInstance(activity).login("0", user.getUid(), user.isGuest() ? TSIDataSDK.ISVISITOR : TSIDataSDK.UNVISITOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume(Activity activity) {
        try {
            TSIDataSDK.getInstance(activity).startGame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(Activity activity) {
        try {
            TSIDataSDK.getInstance(activity).stopAlarmManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
