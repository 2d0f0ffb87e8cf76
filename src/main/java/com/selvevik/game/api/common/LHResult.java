/*
 * Result handed to the init and general callbacks. Code is 0 and data and extra are null until
 * set, and the meaning of each code is left to the code that builds the result.
 */
package com.selvevik.game.api.common;

/**
 * 回调结果：code、data 与 extra。
 */
public class LHResult {

    private int code;
    private String data;
    private String extra;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
