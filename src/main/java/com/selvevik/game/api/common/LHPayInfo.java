/*
 * Carries one payment request to a channel's IPay.onPay: the product fields, the order serial,
 * custom info and the callback for the result. Every value is stored exactly as given, with no
 * checks.
 */
package com.selvevik.game.api.common;

import com.selvevik.game.api.connector.IHandleCallback;

/**
 * 支付信息。productPrice 以分为单位，productPrice 与 productCount 均为整数文本。
 */
public class LHPayInfo {

    private String productId;
    private String productName;
    /**
     * Text such as "600" for 600 fen. Nothing in this class parses or validates it.
     */
    private String productPrice;
    /**
     * Count is also text, so any numeric check falls to whoever reads it.
     */
    private String productCount;
    private String orderSerial;
    private String cusinfo;
    /**
     * Travels inside this request, so each payment carries its own result handler. It stays null
     * until set.
     */
    private IHandleCallback payCallback;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getCusinfo() {
        return cusinfo;
    }

    public void setCusinfo(String cusinfo) {
        this.cusinfo = cusinfo;
    }

    public IHandleCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IHandleCallback payCallback) {
        this.payCallback = payCallback;
    }
}
