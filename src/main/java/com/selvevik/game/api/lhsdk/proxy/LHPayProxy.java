/*
 * Implements IPay by checking the LHPayInfo and then, on the UI thread, showing a dialog that
 * cannot be cancelled and lists the total price and the product name. Each of the three buttons
 * dismisses the dialog and reports an LHResult to the pay callback: code 19 for positive, 18 for
 * neutral and 17 for negative. The negative button also calls TSIDataUtil.paySuccess. If the check
 * fails, a null payInfo or callback is only logged, while an empty order serial is reported as
 * code 18 and no dialog is shown.
 */
package com.selvevik.game.api.lhsdk.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.connector.IPay;
import com.selvevik.game.api.util.LogUtil;
import com.selvevik.game.api.util.TCMoney;
import com.selvevik.game.api.util.TSIDataUtil;

import java.math.BigDecimal;

/**
 * @类名称：LHPayProxy
 * @类描述：支付的代理类，提供一个简单的充值窗口，
 */
public class LHPayProxy implements IPay {

    /**
     * @函数名：onPay
     * @函数描述：充值接口函数，校验支付信息后显示充值窗口
     * @参数 payInfo
     */
    @Override
    public void onPay(final Activity activity, final LHPayInfo payInfo) {
        // A false result may already have been reported to the callback by checkPayInfo, so this
        // path only needs to return.
        if (!checkPayInfo(payInfo)) {
            return;
        }
        // The dialog is built inside runOnUiThread because AlertDialog must be created and shown
        // on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payDialog(activity, payInfo);
            }
        });


    }

    /**
     * Unit price times count is passed to TCMoney as a fen amount, and the yuan value it returns
     * is stripped of trailing zeros and printed without an exponent, so 10.00 prints as "10"
     * rather than "1E+1".
     */
    public void payDialog(final Activity activity, final LHPayInfo payInfo) {
        // 转成元
        String priceYuan = TCMoney.createFromRMBFen(
                new BigDecimal(payInfo.getProductPrice()).multiply(
                        new BigDecimal(payInfo.getProductCount()))).valueOfRMBYuan()
                .stripTrailingZeros().toPlainString();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage(""
                + priceYuan + "" + payInfo.getProductName()
                + "");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The callback is read again at click time; if it is null by then, nothing is
                // reported and no toast is shown.
                if (null != payInfo && null != payInfo.getPayCallback()) {
                    LHResult result = new LHResult();
                    result.setCode(19);
                    result.setData("");
                    payInfo.getPayCallback().onFinished(result);
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNeutralButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != payInfo && null != payInfo.getPayCallback()) {
                    LHResult result = new LHResult();
                    result.setCode(18);
                    result.setData("");
                    payInfo.getPayCallback().onFinished(result);
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (null != payInfo && null != payInfo.getPayCallback()) {
                    LHResult result = new LHResult();
                    result.setCode(17);
                    result.setData("");
                    payInfo.getPayCallback().onFinished(result);
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();

                    // Only the negative button records paySuccess, and only when a callback was
                    // present to report code 17.
                    TSIDataUtil.paySuccess(activity);
                }
            }
        });
        // With cancelling off, Back and outside touches cannot close the dialog, so it ends only
        // through one of the three buttons, each of which reports a result.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean checkPayInfo(LHPayInfo payInfo) {
        // A null payInfo or callback leaves nothing to report a result to, so these cases are only
        // logged.
        if (payInfo == null) {
            printLog("");
            return false;
        }

        if (payInfo.getPayCallback() == null) {
            printLog("");
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, so either one ends the payment with code 18.
        if (TextUtils.isEmpty(payInfo.getOrderSerial())) {

            LHResult result = new LHResult();
            result.setCode(18);
            result.setData("");
            payInfo.getPayCallback().onFinished(result);
            return false;

        }

        return true;
    }

    private void printLog(String msg) {
        LogUtil.e("", msg);
    }

}
