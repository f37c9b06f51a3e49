/*
 * Game-facing entry point that forwards each call to the AbsGameSdk given at construction and
 * keeps no state of its own. setUserListener and setPlayer write straight into that SDK's fields,
 * so the listener must be set before login and the player before pay. Subclasses choose the
 * concrete SDK.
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

/**
 * 游戏调用的入口，把每个调用交给渠道 SDK
 */
public abstract class GameSdkProxyCommonImp {
    protected AbsGameSdk gameSdk;

    /**
     * The SDK is used without a null check, so passing null fails on the first forwarded call.
     */
    protected GameSdkProxyCommonImp(AbsGameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    public void init(Activity activity, CallbackListener<Bundle> listener) {
        gameSdk.init(activity, listener);
    }

    public void setUserListener(UserListener listener) {
        gameSdk.userListener = listener;
    }

    /**
     * 上报当前角色与区服，支付前需要
     */
    public void setPlayer(Player player) {
        // Replaces any earlier player; checkExtData reads whichever player was stored last.
        gameSdk.curPlayer = player;
    }

    /**
     * logintype is not forwarded, so the Example calls with 1 and 2 both reach the same
     * login(activity).
     */
    public void login(Activity activity, int logintype) {
        gameSdk.login(activity);
    }

    public void singleGamePay(Activity activity, String subject, CallbackListener<Bundle> listener) {
        gameSdk.singleGamePay(activity, subject, listener);
    }

    /**
     * An IllegalStateException from the SDK passes through to the game, for example when no player
     * was set.
     */
    public void pay(Activity activity, OrderInfo info, CallbackListener<Bundle> listener) throws IllegalStateException {
        gameSdk.pay(activity, info, listener);
    }

    public void pay(Activity activity, int moneyAmount, String subject, int productCount, String tradeNo,
                    String extInfo, String orderSign, CallbackListener<Bundle> listener) throws IllegalStateException {
        gameSdk.pay(activity, moneyAmount, subject, productCount, tradeNo, extInfo, orderSign, listener);
    }

    public void logout(Activity activity) {
        gameSdk.logout(activity);
    }

    public boolean isLogin(Activity activity) {
        return gameSdk.isLogin(activity);
    }

    public void exit(Activity activity, ExiterListener listener) {
        gameSdk.exit(activity, listener);
    }

    /**
     * The host activity must forward these lifecycle calls for the SDK's hooks to run.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        gameSdk.onNewIntent(activity, intent);
    }

    public void onDestroy(Activity activity) {
        gameSdk.onDestroy(activity);
    }

    public void destroy(Activity activity) {
        gameSdk.destroy(activity);
    }
}
