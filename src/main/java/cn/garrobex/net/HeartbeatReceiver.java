/*
 * Answers each repeating alarm broadcast set up by TSIDataSDK by sending a heartbeat with the
 * stored account and uid and fixed flags.
 */
package cn.garrobex.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeartbeatReceiver extends BroadcastReceiver{
	
	public void onReceive(Context context, Intent intent) {
		TSIDataSDK.getInstance().heartbeat(TSIDataSDK.getInstance().getAccount(),
				TSIDataSDK.getInstance().getUid(), TSIDataSDK.ISRUNING, TSIDataSDK.ISVISITOR);
	}
}
