/*
 * Builds the six UC feature proxies when the adapter is constructed and returns those same objects
 * from every accessor. The exit and user proxies keep their shared state in UcHelper rather than
 * in this class.
 */
package com.selvevik.game.api.uc.proxy;

import com.selvevik.game.api.connector.IActivity;
import com.selvevik.game.api.connector.IAdapter;
import com.selvevik.game.api.connector.IExit;
import com.selvevik.game.api.connector.IExtend;
import com.selvevik.game.api.connector.IPay;
import com.selvevik.game.api.connector.IToolBar;
import com.selvevik.game.api.connector.IUserManager;

/**
 * UC 渠道适配器，AdapterProxy.createProxy() 指向此类。每个代理在适配器存活期间只有一个实例。
 */
public class LHAdapterProxy implements IAdapter {

	/**
	 * Final fields created together with the adapter, so each accessor returns the same object
	 * without locking.
	 */
	private final IActivity activityProxy = new LHActivityProxy();
	private final IUserManager userManagerProxy = new LHUserManagerProxy();
	private final IExit exitProxy = new LHExitProxy();
	private final IExtend extendProxy = new LHExtendProxy();
	private final IPay payProxy = new LHPayProxy();
	private final IToolBar toolBarProxy = new LHToolBarProxy();

	public LHAdapterProxy() {
	}

	@Override
	public IActivity activityProxy() {
		return activityProxy;
	}

	@Override
	public IUserManager userManagerProxy() {
		return userManagerProxy;
	}

	@Override
	public IExit exitProxy() {
		return exitProxy;
	}

	@Override
	public IExtend extendProxy() {
		return extendProxy;
	}

	@Override
	public IPay payProxy() {
		return payProxy;
	}

	@Override
	public IToolBar toolbarProxy() {
		return toolBarProxy;
	}

}
