/*
 * Lazily created, process-wide holder for the state the UC proxies share. LHActivityProxy.onCreate
 * stores the init callback here, LHExtendProxy.submitRoleData stores the role, LHPayProxy.onPay
 * stores the pay callback and reads the UcUser's ucid, and LHActivityProxy.onDestroy reads and
 * clears the logout flag. getUcUser() must return a non-null user before onPay runs, because onPay
 * dereferences it.
 */
package com.selvevik.game.api.uc.base;

import android.app.Activity;

import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IHandleCallback;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.connector.IUserListener;

public class UcHelper {
	public static UcHelper ucHelper = null;
	private IInitCallback initCallback;
	private LHRole role;
	private UcUser ucUser;
	private Activity context;
	/**
	 * When true at onDestroy, the activity proxy resets it to false, relaunches the app and kills
	 * the current process.
	 */
	private boolean isLogout;

	public IInitCallback getInitCallback() {
		return initCallback;
	}

	public void setInitCallback(IInitCallback initCallback) {
		this.initCallback = initCallback;
	}

	/**
	 * Returns the listener stored by setListener, despite the differing names.
	 */
	public IUserListener getLoginListener() {
		return listener;
	}

	public void setListener(IUserListener listener) {
		this.listener = listener;
	}

	private IUserListener listener;
	private IHandleCallback payCallback;
	private IExitCallback exitCallback;

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static UcHelper getInstances() {
		if (ucHelper == null) {
			ucHelper = new UcHelper();
		}
		return ucHelper;
	}

	public LHRole getRole() {
		return role;
	}

	public void setRole(LHRole role) {
		this.role = role;
	}

	public UcUser getUcUser() {
		return ucUser;
	}

	public void setUcUser(UcUser ucUser) {
		this.ucUser = ucUser;
	}

	private UcHelper() {

	}

	
	public IHandleCallback getPayCallback() {
		return payCallback;
	}

	public void setPayCallback(IHandleCallback payCallback) {
		this.payCallback = payCallback;
	}

	public IExitCallback getExitCallback() {
		return exitCallback;
	}

	public void setExitCallback(IExitCallback exitCallback) {
		this.exitCallback = exitCallback;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public boolean isLogout() {
		return isLogout;
	}

	public void setLogout(boolean isLogout) {
		this.isLogout = isLogout;
	}

}
