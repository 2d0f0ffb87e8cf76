/*
 * Handles the server reply to a recharge report. It parses the reply as JSON and, when code equals
 * the success value, restarts the repeating heartbeat alarm through the given SDK. Otherwise it
 * logs the message, and any parse failure is printed.
 */
package com.data.api;

import com.android.volley.Response;
import com.selvevik.game.api.util.LogUtil;

import org.json.JSONObject;

class RechargeResponseListener implements Response.Listener<String>{

    final TSIDataSDK sdk;

    RechargeResponseListener(TSIDataSDK sdk){
        this.sdk = sdk;
    }

    @Override
    public void onResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            LogUtil.d("rechangeUrl====" + s);
            if (jsonObject.getInt("code") == TSIDataSDK.SUCCESS) {
                sdk.startAlarmManager(TSIDataSDK.instance.getContext());
            } else {
                String msg = jsonObject.getString("msg");
                LogUtil.d(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
