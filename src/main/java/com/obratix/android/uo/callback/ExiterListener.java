package com.obratix.android.uo.callback;

/**
 * 退出监听
 */
public interface ExiterListener {
    /**
     * 渠道没有退出框，由游戏自己处理退出
     */
    void onNo3rdExiterProvide();
}
