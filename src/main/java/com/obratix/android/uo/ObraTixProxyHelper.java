/*
 * Runs the server login and order calls off the UI thread with AsyncTask and reports back on the
 * UI thread. doGetBSOpenId turns a channel login result into a User for the game's UserListener.
 * doBuildTencentOrder writes the server's trade number and payment flag into the caller's
 * OrderModel. Failures become ObraTixError values built from the exception message.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.os.AsyncTask;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;

import org.json.JSONObject;

/**
 * 在后台线程请求 SDK 服务器，回调在 UI 线程
 */
public class ObraTixProxyHelper {

    /**
     * 在服务器下单，把服务器订单号和腾讯支付状态填入 order 后回调同一个 order
     */
    public static void doBuildTencentOrder(final Activity activity, final OrderModel order, final String uid,
                                           final String token, final String payToken, final String pf,
                                           final String pfkey, final String loginType,
                                           final OrderCallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            // Written in doInBackground and read in onPostExecute. AsyncTask runs those two in
            // order, so the UI-thread side sees the value.
            ObraTixProxyApiException error;

            @Override
            protected JSONObject doInBackground(String... arg0) {
                try {
                    return ObraTixProxyApi.order(activity, order, uid, token, payToken, pf, pfkey, loginType);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // The API never returns null, so null here means the catch ran and error is set.
                if (result == null) {
                    listener.onFailed(new ObraTixError(-203, "下单失败" + error.getMessage()));
                    return;
                }
                // Missing keys give an empty trade number and false.
                order.bs_trade_no = result.optString("bs_trade_no");
                order.tencent_success = result.optBoolean("tencent_success");
                // The same object that was passed in comes back, now carrying the server's fields.
                listener.onSuccess(order);
            }
        }.execute("");
    }

    /**
     * 用渠道登录结果向服务器换取用户
     */
    public static void doGetBSOpenId(final Activity activity, final UserListener listener, final UserParam param) {
        new AsyncTask<String, Void, String>() {
            ObraTixProxyApiException error;

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    return ObraTixProxyApi.login(activity, param.openId, param.accessToken, param.nickName,
                            param.tencentLoginType);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String userId) {
                // login returns optString, which is never null, so null can only come from a
                // caught exception.
                if (userId == null) {
                    listener.onLoginFailed(new ObraTixError(-104, "登录失败" + error.getMessage()));
                    return;
                }
                // channelPayToken, pf and pfkey stay null on this path.
                User user = new User();
                user.userID = userId;
                user.channelUID = param.openId;
                user.channelToken = param.accessToken;
                user.channelUName = param.nickName;
                user.tencentLoginType = param.tencentLoginType;
                listener.onLoginSuccess(user);
            }
        }.execute("");
    }
}
