/*
 * Immutable error value passed to failure callbacks. toString joins code and message, so code -203
 * with message m prints as "-203 m".
 */
package com.obratix.android.uo;

/**
 * 回调给游戏的错误：-1xx 登录，-2xx 支付
 */
public class ObraTixError {
    public final int code;
    public final String msg;

    public ObraTixError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
