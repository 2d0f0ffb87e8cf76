/*
 * Converts an order into UC SDK pay parameters and starts payment. The order's pay callback is
 * kept in UcHelper, the amount is rebuilt from the unit price in cents times the count, and the
 * account id comes from the logged-in UcUser. If the SDK reports it is not initialized, this
 * method starts initialization instead of paying.
 */
package com.selvevik.game.api.uc.proxy;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.connector.IPay;
import com.selvevik.game.api.uc.base.UcHelper;

import java.text.DecimalFormat;

public class LHPayProxy implements IPay {

	@Override
	public void onPay(Activity activity, LHPayInfo payInfo) {

		UcHelper.getInstances().getRole();
		SDKParams sdkParams = new SDKParams();
		UcHelper.getInstances().setPayCallback(payInfo.getPayCallback());
		int productPrice = Integer.parseInt(payInfo.getProductPrice());
		int productCount = Integer.parseInt(payInfo.getProductCount());
		// 价格以分为单位，转换为元
		float price = productPrice * productCount / 100.0F;
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		String amount = decimalFormat.format(price);
		sdkParams.put("amount", amount);
		sdkParams.put("cpOrderId", payInfo.getOrderSerial());// cp订单号
		sdkParams.put(
				"accountId",
				UcHelper.getInstances().getUcUser().getUcid() + "");
		sdkParams.put("signType", "MD5"); // 签名方式
		sdkParams.put("sign", payInfo.getCusinfo()); // 签名内容
		Log.e("LHPayProxy", sdkParams.toString());
		try {
			UCGameSdk.defaultSdk().pay(activity, sdkParams);
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (AliLackActivityException e2) {
			e2.printStackTrace();
		} catch (AliNotInitException e1) {
			// Initialization is started again, but the payment is not retried and no pay callback
			// is called from here.
			LHActivityProxy.ucSDKInit(activity);
		}
	}

}
