/*
 * IUserManager implementation that keeps the activity and listener given to setUserListener. login
 * answers after one second with onLogin(2, user, cParams), and logout answers with onLogout(11,
 * "", cParams). updateUserInfo only logs, and the guest, register and switch methods are empty.
 * setUserListener must be called before login or logout, or neither reports anything.
 */
package com.selvevik.game.api.lhsdk.proxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IUserListener;
import com.selvevik.game.api.connector.IUserManager;
import com.selvevik.game.api.util.LogUtil;

import java.util.UUID;

/**  账号，登录登记，用户信息本各部分代理
 *
 */
public class LHUserManagerProxy implements IUserManager {

	Activity mActivity;
	IUserListener mUserListener;
	/**  登陆，以及登出在這里找到实现
	 * @param activity
	 * @param cParams
	 */
	@Override
	public void login(final Activity activity, final Object cParams) {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("");
		pd.show();
		// Cancelling is turned off so the user cannot close the progress dialog during the
		// one-second wait.
		pd.setCancelable(false);
		// new Handler() binds to the calling thread's Looper, so login must be called on a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
				// The listener is read when the delay ends, not when login is called, so a
				// listener set during the wait is still used.
				if (mUserListener != null) {
					LHUser user = new LHUser();

					user.setAccessToken("");
					user.setCityKey("");
					user.setGuest(false);
					user.setLoginMsg("login success");
					user.setNickName("dumu");
					UUID uuid = UUID.randomUUID();
					// A UUID string has 36 characters including 4 hyphens, so the uid is 32 hex
					// characters and differs on every login.
					user.setUid(uuid.toString().replace("-", ""));
					mUserListener.onLogin(2, user, cParams);
				}
			}
		}, 1000);

	}

	@Override
	public void loginGuest(Activity activity, Object cParams) {

	}

	@Override
	public void guestRegist(Activity activity, String callbackUrl) {

	}

	@Override
	public void switchAccount(Activity activity, Object params) {

	}

	@Override
	public void updateUserInfo(Activity activity, LHUser user) {
		if (user != null) {
			// A null user is ignored with no log.
			LogUtil.e("call updateUserInfo success:uid = " + user.getUid());
		}
	}

	@Override
	public void logout(Activity activity, Object cParams) {
		if (mUserListener != null) {
			mUserListener.onLogout(11, "", cParams);
		}

	}

	@Override
	public void setUserListener(Activity activity, IUserListener listener) {
		mActivity = activity;
		mUserListener = listener;
	}

}
