/*
 * Process-wide holder of the app id, payment ratio and server URL. loadFromManifest fills it once
 * from the application's meta-data, and the server API then reads it through getInstance.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obratix.android.uo.utils.LogUtils;

/**
 * 游戏在 Manifest 的 meta-data 中配置的信息
 */
public class BSGameInfo {
    private static BSGameInfo instance;

    public String appId;
    /**
     * 1元对应的腾讯币数
     */
    public String channelPaymentRatio;
    /**
     * SDK 服务器地址
     */
    public String serverUrl;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized BSGameInfo getInstance() {
        if (instance == null) {
            instance = new BSGameInfo();
        }
        return instance;
    }

    public static void loadFromManifest(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            BSGameInfo info = getInstance();
            // aapt stores numeric values as numbers, so each is read as an object.
            info.appId = String.valueOf(meta.get("BS_APP_ID"));
            // A key absent from meta-data gives the text "null" here, not a null reference.
            info.channelPaymentRatio = String.valueOf(meta.get("BS_CHANNEL_PAYMENT_RATIO"));
            info.serverUrl = String.valueOf(meta.get("BS_SERVER_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the fields keep whatever they held before.
            LogUtils.e("loadFromManifest " + e);
        }
    }
}
