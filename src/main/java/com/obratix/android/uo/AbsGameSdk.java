/*
 * Base for a channel SDK. Concrete subclasses implement login, pay, logout and exit, while the
 * proxy writes userListener and curPlayer straight into these protected fields and later calls in.
 * The lifecycle hooks do nothing unless overridden. checkExtData lets a pay implementation refuse
 * to go on until setPlayer has stored a Player.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.Player;
import com.obratix.android.uo.model.User;

/**
 * 渠道 SDK 的基类，GameSdkProxyCommonImp 把游戏的调用交给它
 */
public abstract class AbsGameSdk {
    protected BSGameInfo info;
    /**
     * 游戏设置的登录监听
     */
    protected UserListener userListener;
    /**
     * 登录成功后的用户，登出后为 null
     */
    protected User mUser;
    /**
     * 游戏上报的角色与区服
     */
    protected Player curPlayer;

    public abstract void init(Activity activity, CallbackListener<Bundle> listener);

    /**
     * Takes no login type, so the type the game passes to the proxy ends there.
     */
    public abstract void login(Activity activity);

    public abstract void singleGamePay(Activity activity, String subject, CallbackListener<Bundle> listener);

    public abstract void pay(Activity activity, OrderInfo info, CallbackListener<Bundle> listener) throws IllegalStateException;

    public abstract void pay(Activity activity, int moneyAmount, String subject, int productCount, String tradeNo,
                             String extInfo, String orderSign, CallbackListener<Bundle> listener) throws IllegalStateException;

    public abstract void logout(Activity activity);

    public abstract boolean isLogin(Activity activity);

    public abstract void exit(Activity activity, ExiterListener listener);

    /**
     * Empty by default, so subclasses override only the activity events they need.
     */
    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void destroy(Activity activity) {
    }

    /**
     * 支付前必须已上报角色与区服
     */
    protected void checkExtData() throws IllegalStateException {
        // Only a null player fails; a Player whose ids are null still passes.
        if (curPlayer == null) {
            throw new IllegalStateException("role and server not reported");
        }
    }
}
