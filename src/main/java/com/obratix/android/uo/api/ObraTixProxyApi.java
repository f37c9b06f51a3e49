/*
 * Blocking client for the SDK server. login, order and consume each hand their key/value pairs to
 * post, which form-encodes them after app_id, sends them to serverUrl plus a path and unwraps the
 * JSON reply. Non-zero codes, network faults and unparseable bodies all surface as
 * ObraTixProxyApiException, so callers handle a single exception type. BSGameInfo must be loaded
 * before the first call.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * SDK 服务器接口。每个请求以表单 POST 到 BSGameInfo.serverUrl 下的路径，服务器回答
 * {"code":0,"msg":"...","data":{...}}，code 非 0 为失败。须在后台线程调用。
 */
public class ObraTixProxyApi {

    /**
     * 用渠道登录结果换取服务器用户
     *
     * @return 服务器的用户id
     */
    public static String login(Context context, String channelUid, String token, String uname, String loginType)
            throws ObraTixProxyApiException {
        // A reply without user_id yields an empty string rather than null.
        return post("/login", "channel_uid", channelUid, "token", token, "uname", uname,
                "login_type", loginType).optString("user_id");
    }

    /**
     * 在服务器下单
     *
     * @return 服务器订单：bs_trade_no、tencent_success
     */
    public static JSONObject order(Context context, OrderModel order, String uid, String token, String payToken,
                                   String pf, String pfkey, String loginType) throws ObraTixProxyApiException {
        // Numbers are sent as decimal text, so a fee of 600 goes out as total_fee=600.
        return post("/order", "channel_uid", uid, "token", token, "pay_token", payToken, "pf", pf, "pfkey", pfkey,
                "login_type", loginType, "uid", order.uid, "role_id", order.role_id, "role_name", order.role_name,
                "server_id", order.server_id, "total_fee", String.valueOf(order.total_fee),
                "count", String.valueOf(order.count), "cp_out_trade_no", order.cp_out_trade_no,
                "subject", order.subject, "ext_info", order.ext_info, "channel_sign", order.channel_sign,
                "notify_url", order.notify_url);
    }

    /**
     * 腾讯支付成功后，请服务器扣除游戏币完成订单
     *
     * @return 服务器的 code，成功为 0
     */
    public static int consume(Context context, String bsTradeNo, String uid, String token, String payToken,
                              String pf, String pfkey, String amt, String loginType) throws ObraTixProxyApiException {
        // The reply's data is not used. Reaching the return means the server answered code 0,
        // since any other code throws.
        post("/consume", "bs_trade_no", bsTradeNo, "channel_uid", uid, "token", token, "pay_token", payToken,
                "pf", pf, "pfkey", pfkey, "amt", amt, "login_type", loginType);
        return 0;
    }

    private static JSONObject post(String path, String... pairs) throws ObraTixProxyApiException {
        // app_id always leads the body, ahead of every caller pair.
        StringBuilder body = new StringBuilder("app_id=" + BSGameInfo.getInstance().appId);
        HttpURLConnection conn = null;
        try {
            // pairs alternate key and value. Only values are URL-encoded, and a null value is sent
            // empty, so ("token", "a b") appends &token=a+b.
            for (int i = 0; i < pairs.length; i += 2) {
                body.append('&').append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(BSGameInfo.getInstance().serverUrl + path).openConnection();
            // Ten-second limits on the connect and on each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Enabling output makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // A status of 400 or above reads the error stream, so the server's JSON error body can
            // still be parsed. A null stream is skipped by try-with-resources and by the loop
            // guard.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] b = new byte[4096];
                for (int n; in != null && (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            JSONObject json = new JSONObject(buf.toString("UTF-8"));
            // A reply with no code counts as -1, which is a failure.
            if (json.optInt("code", -1) != 0) {
                throw new ObraTixProxyApiException(json.optString("msg"));
            }
            JSONObject data = json.optJSONObject("data");
            // Missing data becomes an empty object, so successful calls never hand back null.
            return data != null ? data : new JSONObject();
        } catch (IOException | JSONException e) {
            LogUtils.e(path + " " + e);
            // Turns a null exception message into the text "null".
            throw new ObraTixProxyApiException(String.valueOf(e.getMessage()));
        } finally {
            // Disconnects on every path, whether the call succeeds or throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
