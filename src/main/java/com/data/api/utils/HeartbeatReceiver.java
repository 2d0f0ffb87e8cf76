/*
 * On each broadcast, sends one heartbeat for the account and uid that the SDK instance currently
 * holds, with the running and visitor constants.
 */
package com.data.api.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.data.api.TSIDataSDK;

public class HeartbeatReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		TSIDataSDK sdk = TSIDataSDK.getInstance(context);
		sdk.heartbeat(sdk.getAccount(), sdk.getUid(), TSIDataSDK.ISRUNING, TSIDataSDK.ISVISITOR);
	}
}
