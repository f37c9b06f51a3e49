/*
 * Exposes a process-wide proxy that wires the common SDK logic to a WGGameYSdkImp instance.
 * sharedInstance creates it lazily under the class lock, and clear drops it so that the next call
 * builds a fresh one.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;

import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.tencent.ysdk.framework.common.ePlatform;

public class GameSdkProxy extends GameSdkProxyCommonImp {
    protected static GameSdkProxy instance;

    protected GameSdkProxy() {
        super(new WGGameYSdkImp());
    }

    public synchronized static GameSdkProxy sharedInstance() {
        if (instance == null) {
            instance = new GameSdkProxy();
        }
        return instance;
    }

    @Override
    public void login(Activity mActivity, int logintype) {
        WGGameYSdkImp wgGameYSdk = (WGGameYSdkImp) gameSdk;
        if (wgGameYSdk == null) {
            return;
        }
        // Login type 1 selects QQ, 2 selects WeChat, and any other value uses the implementation's
        // default login.
        if (logintype == 1) {
            wgGameYSdk.login(mActivity, ePlatform.QQ);
        } else if (logintype == 2) {
            wgGameYSdk.login(mActivity, ePlatform.WX);
        } else {
            wgGameYSdk.login(mActivity);
        }
    }

    public boolean isInit() {
        // Reads a static flag on WGGameYSdkImp, so it reflects that class rather than this proxy
        // instance.
        return WGGameYSdkImp.isInit;
    }

    public static void clear(){
        instance = null;
    }
}
