/*
 * Robolectric tests that drive GameSdkProxy through init, QQ and WeChat login, wakeup, logout and
 * exit, payment and consume, anti-addiction dialogs and the window-close toast. YSDK is reached
 * through YSDKApi, which logs each call under "YSDK" and keeps the listeners the proxy registers,
 * so a test can call those listeners directly to play back notices. Server calls go to
 * SdkServerStub on loopback, and their answers come back on the main looper, so tests wait with
 * await. Every callback appends one string to the shared events list, and tests compare that
 * list's order and text.
 */
package com.obratix.android.uo.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.obratix.android.proxy.R;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.view.YYBH5Dialog;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.Player;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.server.SdkServerStub;
import com.obratix.android.uo.view.CustomDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class GameSdkProxyTest {
    /**
     * One string per callback, in order of arrival. Index 0 is always setUp's init result and
     * index 1 is the login from login(), so a test's own events start at index 2 after login().
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Shared settings object; tests change its appId and serverUrl to steer which branch the proxy
     * takes.
     */
    private final BSGameInfo info = BSGameInfo.getInstance();
    private Activity activity;
    private GameSdkProxy proxy;
    /**
     * Last user delivered by onLoginSuccess, read by tests after a login event has arrived.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        // SdkServerStub.start returns at once while its server runs, so calling it in every setUp
        // starts the server only on the first test.
        SdkServerStub.start(info.serverUrl);
        // WGGameYSdkImp's static flags and the shared proxy outlive a single test, so they are
        // reset before the new proxy is built and init runs.
        WGGameYSdkImp.isInit = false;
        WGGameYSdkImp.mAntiAddictExecuteState = false;
        GameSdkProxy.clear();
        // setup() moves the activity through create, start and resume, so dialogs and toasts can
        // be shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy = GameSdkProxy.sharedInstance();
        proxy.setUserListener(new UserListener() {
            public void onLoginSuccess(User u) {
                user = u;
                // tencentLoginType gives events such as "login weixin" and "login qq".
                events.add("login " + u.tencentLoginType);
            }

            public void onLoginFailed(ObraTixError e) {
                events.add("failed " + e);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
        // Init must come before login or pay; its answer becomes events[0], "ok {result=true}".
        proxy.init(activity, record());
    }

    /**
     * Turns each answer into one event; success bundles are copied into a TreeMap so keys print
     * sorted and the string comparisons below stay stable.
     */
    private CallbackListener<Bundle> record() {
        return new CallbackListener<Bundle>() {
            public void onSuccess(Bundle b) {
                // For example, a pay answer prints as "ok {bs_out_trade_no=BS00000001,
                // out_trade_no=T1}" whatever order the Bundle holds its keys in.
                TreeMap<String, Object> m = new TreeMap<>();
                for (String k : b.keySet()) {
                    m.put(k, b.get(k));
                }
                events.add("ok " + m);
            }

            public void onFailed(ObraTixError e) {
                events.add("failed " + e);
            }
        };
    }

    /** Runs the UI thread until the server's answers have come back as the count-th event. */
    private String await(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. The loop stops early once count events exist, so
        // a slow server gets time but a finished answer is not waited on.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails, printing the whole list, when there are fewer events than count or more than
        // count, so an extra callback is caught too.
        assertEquals(events.toString(), count, events.size());
        return events.get(count - 1);
    }

    /**
     * YSDKApi logs each call under the tag "YSDK", so this list is the order of SDK calls the
     * proxy made, such as "login QQ" or "recharge 1 60 icon 1234".
     */
    private List<String> ysdk() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private void login() throws InterruptedException {
        // Type 1 logs in through QQ; await(2) waits until the login event follows init's.
        proxy.login(activity, 1);
        await(2);
        // A player must be set before pay by amount, which throws IllegalStateException without
        // one (see payByAmountChecksRoleThenPays).
        proxy.setPlayer(new Player("42", "hero", "s1"));
    }

    /**
     * Only flag, ret and open_id are set; everything else keeps the field defaults.
     */
    private static UserLoginRet loginRet(int flag, int ret, String openId) {
        UserLoginRet r = new UserLoginRet();
        r.flag = flag;
        r.ret = ret;
        r.open_id = openId;
        return r;
    }

    @Test
    public void appStartLoadsGameInfoFromManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BSGameApplication);
        assertEquals("1001", info.appId);
        assertEquals("10", info.channelPaymentRatio);
        // setUp started SdkServerStub on this address, so every server call in these tests reaches
        // it.
        assertEquals("http://127.0.0.1:18765", info.serverUrl);
    }

    @Test
    public void initRegistersOnceAndRepeatSucceedsAtOnce() {
        // setUp's single init produced exactly one success event.
        assertEquals("[ok {result=true}]", events.toString());
        assertTrue(proxy.isInit());
        // The listener is cleared so a second registration would show; it stays null and "init" is
        // logged once, so the second init answers success without touching YSDK.
        YSDKApi.userListener = null;
        proxy.init(activity, record());
        assertEquals("ok {result=true}", events.get(1));
        assertNull(YSDKApi.userListener);
        assertEquals(1, ysdk().stream().filter("init"::equals).count());
    }

    @Test
    public void loginWithQqWxAndDefault() throws Exception {
        // Type 2 logs in through WX. The channel fields are copied from YSDKApi's login reply
        // ("openid_wx" and so on), and userID is the number SdkServerStub assigns to that open id.
        proxy.login(activity, 2);
        assertEquals("login weixin", await(2));
        assertEquals("openid_wx", user.channelUID);
        assertEquals("access_wx", user.channelToken);
        assertEquals("nick_wx", user.channelUName);
        assertEquals("paytoken_wx", user.channelPayToken);
        assertEquals("pf_wx", user.pf);
        assertEquals("pfkey_wx", user.pfkey);
        assertTrue(user.userID.matches("\\d+"));
        assertTrue(proxy.isLogin(activity));
        // A successful login also tells YSDK that anti-addiction timing starts.
        assertTrue(ysdk().contains("setAntiAddictGameStart"));
        String wxUser = user.userID;
        proxy.login(activity, 1);
        assertEquals("login qq", await(3));
        assertEquals("openid_qq", user.channelUID);
        // SdkServerStub hands each new open id the next number from 10001, so the QQ user gets a
        // different userID than the WeChat user.
        assertNotEquals(wxUser, user.userID);
        proxy.login(activity, 0);
        assertEquals("login qq", await(4));
        // Type 0 logs "login QQ", so it uses the same platform as type 1.
        assertEquals("[login WX, login QQ, login QQ]", ysdk().stream().filter(s -> s.startsWith("login")).toList().toString());
    }

    @Test
    public void loginFlagsMapToErrors() {
        // Notices go straight to the listener the proxy gave YSDK. Flags 1001 and 2000 fail with
        // -104 and the flag in the message, and unknown flag 777 fails with its own number. Flag
        // 3100 and ret 1 have added no event when the list is compared.
        YSDKApi.userListener.OnLoginNotify(loginRet(1001, 0, null));
        YSDKApi.userListener.OnLoginNotify(loginRet(2000, 0, null));
        YSDKApi.userListener.OnLoginNotify(loginRet(3100, 0, null));
        YSDKApi.userListener.OnLoginNotify(loginRet(0, 1, "x"));
        YSDKApi.userListener.OnLoginNotify(loginRet(777, 0, null));
        assertEquals("[ok {result=true}, failed -104 取消授权(1001), failed -104 手机未安装微信(2000), failed 777 登录失败]",
                events.toString());
    }

    @Test
    public void loginTimesOutAfter30sWithoutNotice() {
        // A YSDK that never answers.
        YSDKApi.userListener = new com.tencent.ysdk.module.user.UserListener() {
            public void OnLoginNotify(UserLoginRet ret) {
            }

            public void OnWakeupNotify(WakeupRet ret) {
            }

            public void OnRelationNotify(UserRelationRet ret) {
            }
        };
        proxy.login(activity, 1);
        // At 29 s only init's event exists; one more second reaches 30 s and the timeout failure
        // becomes events[1].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("failed -104 超过30S未响应", events.get(1));
    }

    @Test
    public void bridgeErrorOrNoServerFailsLogin() throws Exception {
        // An empty open_id reaches the server as an empty channel_uid; SdkServerStub answers code
        // 1 with "channel_uid missing", and the proxy appends that message to its -104 failure.
        YSDKApi.userListener.OnLoginNotify(loginRet(0, 0, ""));
        assertEquals("failed -104 登录失败channel_uid missing", await(2));
        // Nothing listens on port 1, so the connection fails and login reports the same failure
        // text without logging in.
        info.serverUrl = "http://127.0.0.1:1";
        proxy.login(activity, 1);
        assertTrue(await(3).startsWith("failed -104 登录失败"));
        assertFalse(proxy.isLogin(activity));
    }

    @Test
    public void wakeupLogsOutOrReportsFailedLogin() throws Exception {
        login();
        WakeupRet ret = new WakeupRet();
        // Flag 3301 on wakeup logs the user out. Flag 3103 reports a failed login with errorCode
        // in parentheses, here (5).
        ret.flag = 3301;
        YSDKApi.userListener.OnWakeupNotify(ret);
        assertEquals("logout", events.get(2));
        assertFalse(proxy.isLogin(activity));
        ret.flag = 3103;
        ret.errorCode = 5;
        YSDKApi.userListener.OnWakeupNotify(ret);
        assertEquals("failed -104 登录失败(5)", events.get(3));
    }

    @Test
    public void logoutExitAndLifecycle() throws Exception {
        login();
        proxy.logout(activity);
        assertEquals("logout", events.get(2));
        assertFalse(proxy.isLogin(activity));
        // Lifecycle calls are forwarded to YSDK; the log shows "onActivityResult 7" with the
        // request code.
        proxy.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        proxy.onNewIntent(activity, null);
        // The callback given to exit runs and becomes events[3]; afterwards the proxy counts as
        // not initialized.
        proxy.exit(activity, () -> events.add("no exiter"));
        assertEquals("no exiter", events.get(3));
        assertFalse(proxy.isInit());
        // Re-initialized so the test can show that onDestroy also clears the init state.
        proxy.init(activity, record());
        proxy.onDestroy(activity);
        assertFalse(proxy.isInit());
        proxy.destroy(activity);
        // destroy drops the shared instance, so sharedInstance builds a new proxy.
        assertNotSame(proxy, GameSdkProxy.sharedInstance());
        List<String> calls = ysdk();
        assertTrue(calls.containsAll(List.of("logout", "onActivityResult 7")));
        // Game end is the very last YSDK call, after logout and the forwarded lifecycle calls.
        assertEquals("setAntiAddictGameEnd", calls.get(calls.size() - 1));
    }

    private static PayRet payRet(int ret, int payState, int flag) {
        PayRet r = new PayRet();
        r.ret = ret;
        r.payState = payState;
        r.flag = flag;
        // msg carries the flag so a failure shows which answer produced it, for example "failed
        // 4002 msg4002".
        r.msg = "msg" + flag;
        return r;
    }

    /**
     * The last YSDK log line, which after a pay is "recharge <zoneId> <saveValue> icon <icon byte
     * count>".
     */
    private String lastRecharge() {
        List<String> calls = ysdk();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void payByOrderInfoRechargesAndConsumes() throws Exception {
        login();
        OrderInfo order = new OrderInfo();
        // moneyAmount 600 shows up as saveValue 60 in the recharge log, as 300 becomes 30 in the
        // next test.
        order.moneyAmount = 600;
        order.productCount = 1;
        order.tradeNo = "T1";
        order.subject = "gems";
        // With ret 0 and payState 0 the proxy treats the payment as made and goes on to the
        // server's consume.
        YSDKApi.setRechargeAnswer(payRet(0, 0, 0));
        proxy.pay(activity, order, record());
        // bs_out_trade_no is the BS number SdkServerStub's /order hands out, eight digits from its
        // order count; out_trade_no echoes the game's tradeNo.
        assertTrue(await(3).matches("ok \\{bs_out_trade_no=BS\\d{8}, out_trade_no=T1}"));
        assertTrue(lastRecharge().matches("recharge 1 60 icon \\d+"));
    }

    @Test
    public void payByAmountChecksRoleThenPays() throws Exception {
        proxy.login(activity, 1);
        await(2);
        try {
            // fail() runs only if pay does not throw, because no player has been set yet.
            proxy.pay(activity, 300, "gems", 1, "T2", "ext", "sign", record());
            fail();
        } catch (IllegalStateException expected) {
        }
        proxy.setPlayer(new Player("42", "hero", "s1"));
        YSDKApi.setRechargeAnswer(payRet(0, 0, 0));
        proxy.pay(activity, 300, "gems", 1, "T2", "ext", "sign", record());
        assertTrue(await(3).matches("ok \\{bs_out_trade_no=BS\\d{8}, out_trade_no=T2}"));
        assertTrue(lastRecharge().startsWith("recharge 1 30 "));
    }

    @Test
    public void singleGamePayAndUnpaidAnswer() throws Exception {
        login();
        proxy.singleGamePay(activity, "vip", record());
        // No answer was set, so YSDKApi replies with payState 1, which the proxy reports as -202.
        // The "vip" product is recharged with saveValue 90.
        assertEquals("failed -202 取消支付", await(3));
        assertTrue(lastRecharge().startsWith("recharge 1 90 "));
    }

    @Test
    public void payUnderOneYuanIsRefused() throws Exception {
        login();
        // 99 fails at once: events[2] is checked without waiting, so no server or YSDK call is
        // needed to refuse it.
        proxy.pay(activity, 99, "gems", 1, "T3", "", "", record());
        assertEquals("failed -203 不能低于1元", events.get(2));
    }

    @Test
    public void payNoticesMapToErrors() throws Exception {
        login();
        // Expected mapping: payState -1 gives -203; flag 3100 gives -203 with a relogin message;
        // flag 4001 gives -202; any other flag, here 4002, gives that flag and the answer's msg.
        PayRet[] answers = {payRet(0, -1, 0), payRet(1, 0, 3100), payRet(1, 0, 4001), payRet(1, 0, 4002)};
        for (PayRet answer : answers) {
            YSDKApi.setRechargeAnswer(answer);
            proxy.pay(activity, 100, "gems", 1, "T4", "", "", record());
            // Waits for exactly one new event per pay, so the four failures land at indexes 2 to 5
            // in order.
            await(events.size() + 1);
        }
        assertEquals("[failed -203 支付失败, failed -203 登录态过期，请重新登录, failed -202 取消支付, failed 4002 msg4002]",
                events.subList(2, 6).toString());
    }

    @Test
    public void consumeOfUnknownOrderFailsAfterRetry() throws Exception {
        login();
        OrderModel order = new OrderModel(user.userID, "42", "hero", "s1", 100, 1, "T5", "gems", "");
        order.bs_trade_no = "BS-none";
        // Skips recharge and goes straight to consume. SdkServerStub rejects a bs_trade_no it
        // never issued, and its message is appended to the -203 failure.
        ChannelSupportImp.paySuccess(activity, user, order, record());
        assertEquals("failed -203 消费失败unknown order BS-none", await(3));
    }

    private static AntiAddictRet notice(int ret, int type, int modal, String ruleFamily) {
        AntiAddictRet r = new AntiAddictRet();
        r.ret = ret;
        r.type = type;
        r.modal = modal;
        r.ruleFamily = ruleFamily;
        r.content = "rest";
        // Dialogs show content for types 1 and 2 and load url for type 3, so these values are what
        // the assertions look for.
        r.url = "https://example.com/notice";
        return r;
    }

    private static String text(Dialog dialog, int id) {
        // Finds the TextView by id in the dialog's view tree and returns its text.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void antiAddictTextDialogOneAtATime() throws Exception {
        // A notice with ret 1 shows no dialog; only ret 0 does.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(1, 1, 0, "xg_work_tip"));
        assertNull(ShadowDialog.getLatestDialog());
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(0, 2, 0, "xg_work_tip"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertEquals("rest", text(dialog, R.id.obratix_dialog_content));
        assertEquals("确定", text(dialog, R.id.obratix_dialog_confirm));
        // While the first dialog is open, another notice neither replaces it nor is reported, so
        // only one reportAntiAddictExecute is logged.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(0, 1, 0, "xg_work_tip"));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(List.of("reportAntiAddictExecute 2"), ysdk().stream().filter(s -> s.startsWith("report")).toList());
        dialog.findViewById(R.id.obratix_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Once confirm has closed the dialog, the next notice opens a new one.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(0, 1, 0, "xg_work_tip"));
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void antiAddictModalConfirmLogsOut() throws Exception {
        login();
        // With appId "7289" a holiday notice shows fixed text rather than ret.content.
        info.appId = "7289";
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(0, 1, 1, "xg_holiday_tip"));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.obratix_dialog_content).startsWith("根据国家防沉迷"));
        // The first dialog is still open; resetting this flag lets the second notice open a dialog
        // of its own.
        WGGameYSdkImp.mAntiAddictExecuteState = false;
        // With appId "1756" the same notice shows ret.content.
        info.appId = "1756";
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(0, 1, 1, "xg_holiday_tip"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("rest", text(dialog, R.id.obratix_dialog_content));
        // Confirming a modal notice logs the user out and clears the execute flag.
        dialog.findViewById(R.id.obratix_dialog_confirm).performClick();
        assertEquals("logout", events.get(2));
        assertFalse(WGGameYSdkImp.mAntiAddictExecuteState);
    }

    @Test
    public void antiAddictType3ShowsUrl() throws Exception {
        login();
        // Type 3 opens a YYBH5Dialog whose web view loads ret.url and reports type 3; its confirm
        // logs out like a modal text notice.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(0, 3, 1, "xg_guset"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YYBH5Dialog && dialog.isShowing());
        WebView web = dialog.findViewById(R.id.obratix_dialog_web);
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        assertTrue(ysdk().contains("reportAntiAddictExecute 3"));
        dialog.findViewById(R.id.obratix_dialog_confirm).performClick();
        assertEquals("logout", events.get(2));
        assertFalse(WGGameYSdkImp.mAntiAddictExecuteState);
    }

    @Test
    public void windowCloseToastsAfterDelay() {
        YSDKApi.windowCloseListener.onWindowClose();
        // The toast appears 60 ms after the window closes; at 59 ms there is none yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        // With appId "1756" the delay is 1200 ms, so the second toast is counted only at the
        // 1200th millisecond.
        info.appId = "1756";
        YSDKApi.windowCloseListener.onWindowClose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1199));
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
