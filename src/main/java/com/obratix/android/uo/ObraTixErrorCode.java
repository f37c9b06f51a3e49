/*
 * Factories for fixed ObraTixError codes. loginFailed(7, "m") yields code -104 with message
 * "m(7)", folding the channel's own code into the text.
 */
package com.obratix.android.uo;

/**
 * 错误码：-104 登录失败，-202 取消支付，-203 支付失败
 */
public class ObraTixErrorCode {
    public static ObraTixError loginFailed(int errorCode, String msg) {
        return new ObraTixError(-104, msg + "(" + errorCode + ")");
    }

    public static ObraTixError payFailed() {
        return new ObraTixError(-203, "支付失败");
    }

    public static ObraTixError payCancelled() {
        return new ObraTixError(-202, "取消支付");
    }
}
