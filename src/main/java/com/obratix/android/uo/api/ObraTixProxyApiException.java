/*
 * Single checked failure type for server calls, carrying either the server's msg or the I/O or
 * JSON error text.
 */
package com.obratix.android.uo.api;

/**
 * SDK 服务器请求失败：网络错误或服务器返回的错误
 */
public class ObraTixProxyApiException extends Exception {
    public ObraTixProxyApiException(String msg) {
        super(msg);
    }
}
