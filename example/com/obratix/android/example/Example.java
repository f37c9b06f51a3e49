/*
 * Drives the SDK end to end under Robolectric the way a game host would. It reads the
 * manifest-loaded app info, starts a local server stub at the configured URL, then calls init,
 * login twice, pay, logout and exit through the GameSdkProxy singleton. Every callback and status
 * line goes through print, which bumps a counter. await spins the main looper until that counter
 * reaches a target, so each asynchronous server answer arrives before the next call. The tail
 * exercises helper utilities and replays whatever was logged under the UnityPlayer tag.
 */
package com.obratix.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.calvalio.webcontainer.util.WebContainerUtil;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.Player;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.server.SdkServerStub;
import com.pelvono.prjoak.util.EmojiInputFilter;
import com.pelvono.prjoak.util.Network;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The hosts' part: the app comes up from the manifest, Unity sets its activity, and the game calls
 * the SDK as it would. Run with the README's example command; it prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Count of lines printed so far. await compares against it, so every callback must print
     * exactly once for the targets below to line up.
     */
    private int results;

    private void print(String line) {
        System.out.println(line);
        results++;
    }

    /** Runs the UI thread until the server's answer has come back. */
    private void await(int count) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms each, roughly five seconds, so a lost callback
        // ends the wait instead of hanging the test.
        for (int i = 0; i < 500 && results < count; i++) {
            // Runs queued main-thread work, which is where the SDK's AsyncTask results are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private CallbackListener<Bundle> listener(final String call) {
        return new CallbackListener<Bundle>() {
            public void onSuccess(Bundle b) {
                print(call + " ok " + b.getBoolean("result") + " " + b.getString("out_trade_no") + " " + b.getString("bs_out_trade_no"));
            }

            public void onFailed(ObraTixError e) {
                print(call + " failed " + e);
            }
        };
    }

    @Test
    public void run() throws Exception {
        // This print makes the counter 1, so init's callback brings it to 2 and the first login
        // result to 3, matching await(3) below.
        print("application " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", appId " + BSGameInfo.getInstance().appId);
        SdkServerStub.start(BSGameInfo.getInstance().serverUrl);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        GameSdkProxy proxy = GameSdkProxy.sharedInstance();
        proxy.init(activity, listener("init"));
        proxy.setUserListener(new UserListener() {
            public void onLoginSuccess(User u) {
                print("login " + u.tencentLoginType + " userID " + u.userID + " openId " + u.channelUID
                        + " payToken " + u.channelPayToken + " pf " + u.pf + " pfkey " + u.pfkey);
            }

            public void onLoginFailed(ObraTixError e) {
                print("login failed " + e);
            }

            public void onLogout() {
                print("logout");
            }
        });
        proxy.login(activity, 1);
        await(3);
        proxy.login(activity, 2);
        // The second login prints one more line, so the target rises to 4.
        await(4);
        print("isLogin " + proxy.isLogin(activity));
        proxy.setPlayer(new Player("42", "hero", "s1"));
        OrderInfo order = new OrderInfo();
        order.moneyAmount = 600;
        order.productCount = 1;
        order.tradeNo = "T1001";
        order.subject = "60 gems";
        proxy.pay(activity, order, listener("pay"));
        await(6);
        proxy.logout(activity);
        // ExiterListener has a single method, so a lambda stands in for it.
        proxy.exit(activity, () -> print("exit: no exiter"));
        print("isInit " + proxy.isInit());

        print("isPowerSaveMode " + Network.isPowerSaveMode() + ", mccMnc '" + Network.getMccMnc()
                + "', totalMem " + Network.getTotalMem() + ", maximumFps " + Network.getMaximumFps()
                + ", vulkan " + Network.getVulkanVersion());
        print("isAppInstalled " + Network.isAppInstalled(activity.getPackageName()) + ", appName "
                + Network.getAppName(activity.getPackageName()));
        Network.Scanrisk(3, "risk", "com.example.game", "m1", "m2", "signer", 0);
        Network.registerDisplayListener("Game", "OnDisplay");
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        EmojiInputFilter.setEmojiInputFilter();
        // Drains pending main-thread work before typing, so anything the filter setup queued has
        // already run.
        shadowOf(Looper.getMainLooper()).idle();
        edit.setText("hi\uD83D\uDE00");
        print("emoji filter set " + (edit.getFilters()[0] instanceof EmojiInputFilter) + ", typed '" + edit.getText() + "'");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            print("to Unity: " + item.msg);
        }
        print(WebContainerUtil.urlAddParams("https://h.com/notice?lang=zh", Map.of("gameId", "g1")));
    }
}
