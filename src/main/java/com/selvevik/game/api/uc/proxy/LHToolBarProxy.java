/*
 * Floating toolbar calls do nothing, consistent with LHActivityProxy reporting toolbar show/hide
 * as unsupported.
 */
package com.selvevik.game.api.uc.proxy;

import android.app.Activity;

import com.selvevik.game.api.connector.IToolBar;

public class LHToolBarProxy implements IToolBar {

	@Override
	public void showFloatToolBar(Activity activity) {
	}

	@Override
	public void hideFloatToolBar(Activity activity) {
	}

}
