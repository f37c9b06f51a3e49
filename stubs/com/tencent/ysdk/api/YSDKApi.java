// Stand-in for Tencent YSDK (a sign-in and billing service, not served by a registry): called
// members only. Each call is written to the log under the tag "YSDK". It keeps the listeners it
// is given, so a test or the example can deliver wakeup, anti-addiction and window-close notices
// as YSDK would. login answers with a successful login for the platform; recharge answers unpaid
// unless a test's own call to setRechargeAnswer gives the next answer.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener windowCloseListener;
    private static PayRet rechargeAnswer;

    private static void log(String msg) {
        Log.i("YSDK", msg);
    }

    public static void init(boolean autoLogin) {
        log("init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        log("setAntiAddictLogEnable " + enable);
    }

    public static void login(ePlatform platform) {
        log("login " + platform);
        String p = platform.name().toLowerCase();
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val;
        ret.open_id = "openid_" + p;
        ret.nick_name = "nick_" + p;
        ret.accessToken = "access_" + p;
        ret.payToken = "paytoken_" + p;
        ret.pf = "pf_" + p;
        ret.pf_key = "pfkey_" + p;
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        log("logout");
    }

    /**
     * Only a test's own call sets what the next recharge answers.
     */
    public static void setRechargeAnswer(PayRet answer) {
        rechargeAnswer = answer;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, PayListener listener) {
        log("recharge " + zoneId + " " + saveValue + " icon " + appResData.length);
        PayRet ret = rechargeAnswer;
        rechargeAnswer = null;
        if (ret == null) {
            ret = new PayRet();
            ret.payState = 1;
        }
        listener.OnPayNotify(ret);
    }

    public static void setAntiAddictGameStart() {
        log("setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        log("setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        log("reportAntiAddictExecute " + ret.type);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode);
    }
}
