/*
 * Adapts the YSDK login, payment and anti-addiction APIs to the AbsGameSdk contract. init
 * registers the YSDK user, anti-addiction and registration-window listeners once per process,
 * guarded by the static isInit. login hands a handler and timeout runnable to ChannelSupportImp;
 * YSDK's OnLoginNotify later cancels that timeout and either reports an error or calls
 * bindSession. bindSession exchanges the open id for a platform user through ObraTixProxyHelper
 * and stores it in mUser. The pay methods dereference mUser and curPlayer, so both must be set
 * before paying, and every YSDK pay result is routed through YSDKPayRequest. Anti-addiction
 * instructions show one dialog at a time, tracked by the static mAntiAddictExecuteState flag.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.imp.view.YYBH5Dialog;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.view.CustomDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class WGGameYSdkImp extends AbsGameSdk {
    /**
     * 腾讯的ysdk初始化状态
     */
    public static boolean isInit;
    /**
     * pf and pfKey are overwritten by every login result in bindSession, even one with a nonzero
     * ret, and are attached to the user only when the platform login succeeds.
     */
    private String pf;
    private String pfKey;
    /**
     * qqPayToken holds the pay token from the last bound login and becomes user.channelPayToken;
     * wxAccessToken receives that login's access token and is only written here.
     */
    private String qqPayToken;
    private String wxAccessToken;
    /**
     * 最后是否是qq登录
     */
    private boolean isQQLogined;

    /**
     * Both are created in init and passed to ChannelSupportImp.login; OnLoginNotify removes the
     * runnable from this handler, so a delivered login result cancels any pending post of the
     * timeout failure.
     */
    private Handler loginHandler;
    private Runnable loginTimeoutRunnable;
    /**
     * 是否正在处理防沉迷指令
     */
    static boolean mAntiAddictExecuteState = false;
    private Activity mSplashActivity;

    @Override
    public void init(final Activity activity, CallbackListener<Bundle> listener) {
        LogUtils.e("init");
        Log.i("CCCCCC", "init");
        // Because isInit is static, a repeated call reports success with result=true and does not
        // register the YSDK listeners a second time.
        if (isInit) {
            LogUtils.e("tencent sdk is already init");
            Bundle b1 = new Bundle();
            b1.putBoolean("result", true);
            listener.onSuccess(b1);
            return;
        }

        info = BSGameInfo.getInstance();

        loginHandler = new Handler();
        // When run, the runnable reports error -104 to the game's userListener; it does nothing
        // until something posts it on loginHandler.
        loginTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.onLoginFailed(new ObraTixError(-104, "超过30S未响应"));
                }
            }
        };
        if (!isInit) {
            // The listeners are set right after YSDKApi.init, so that login, anti-addiction and
            // registration-window callbacks from YSDK reach this instance.
            YSDKApi.init(true);
            YSDKApi.setUserListener(getUserListener(activity));
            YSDKApi.setAntiAddictListener(getAntiAddictListener(activity));
            YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {

                @Override
                public void onWindowClose() {
                    LogUtils.e("onWindowClose");
                    // The cancel toast is delayed by 60 ms, or by 1200 ms when appId is "1756";
                    // only a toast is shown, and no callback reaches userListener.
                    long d = 60;
                    if ("1756".equals(info.appId)) {
                        LogUtils.e("----1756");
                        d = 1200;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, "取消登录");
                            LogUtils.e("onWindowClose.CALLBACK");
                        }
                    }, d);
                }
            });

            // The flag is set only after every listener has been registered, and exit and
            // onDestroy clear it again.
            isInit = true;
        }

        Bundle b = new Bundle();
        b.putBoolean("result", true);
        listener.onSuccess(b);
        LogUtils.e("init finish");
    }

    /**
     * 添加ysdk登录回调
     */
    private UserListener getUserListener(final Activity activity) {
        return new UserListener() {

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                // Flag 3303 is only logged; 3301 calls logout, which clears mUser and sends
                // onLogout; 3103 reports a login failure carrying ret.errorCode. Any other flag is
                // ignored.
                if (ret.flag == 3303) {
                    LogUtils.d("diff account");
                } else if (ret.flag == 3301) {
                    LogUtils.d("need login");
                    logout(activity);
                } else if (ret.flag == 3103) {
                    userListener.onLoginFailed(ObraTixErrorCode.loginFailed(ret.errorCode, "登录失败"));
                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                LogUtils.e(ret.msg);
            }

            @Override
            public void OnLoginNotify(final UserLoginRet ret) {
                // Switches to the UI thread, so the timeout removal and the game callbacks run on
                // the main thread rather than on the thread YSDK used to call back.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginHandler.removeCallbacks(loginTimeoutRunnable);

                        LogUtils.e("OnLoginNotify");
                        // Flag 0 continues in bindSession, while 3100 and 3103 end without any
                        // callback to the game. The other listed flags map to error -104 with the
                        // flag in the message; for example, 2000 gives "手机未安装微信(2000)". Any
                        // unlisted flag is passed on as the error code itself.
                        switch (ret.flag) {
                            case 0:
                                bindSession(ret, activity);
                                break;
                            case 3100:
                            case 3103:
                                break;
                            case 3105:
                                userListener.onLoginFailed(new ObraTixError(-104, "用户退出登录(" + ret.flag + ")"));
                                break;
                            case 3101:
                                userListener.onLoginFailed(new ObraTixError(-104, "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏"));
                                break;
                            case 1001:
                            case 2002:
                                userListener.onLoginFailed(new ObraTixError(-104, "取消授权(" + ret.flag + ")"));
                                break;
                            case 1002:
                            case 2003:
                                userListener.onLoginFailed(new ObraTixError(-104, "登录失败(" + ret.flag + ")"));
                                break;
                            case 1003:
                                userListener.onLoginFailed(new ObraTixError(-104, "QQ登录异常(" + ret.flag + ")"));
                                break;
                            case 1004:
                                userListener.onLoginFailed(new ObraTixError(-104, "手机未安装手Q(" + ret.flag + ")"));
                                break;
                            case 1005:
                                userListener.onLoginFailed(new ObraTixError(-104, "手机手Q版本太低(" + ret.flag + ")"));
                                break;
                            case 2000:
                                userListener.onLoginFailed(new ObraTixError(-104, "手机未安装微信(" + ret.flag + ")"));
                                break;
                            case 2001:
                                userListener.onLoginFailed(new ObraTixError(-104, "手机微信版本太低(" + ret.flag + ")"));
                                break;
                            case 2004:
                                userListener.onLoginFailed(new ObraTixError(-104, "微信登录失败(" + ret.flag + ")"));
                                break;

                            default:
                                userListener.onLoginFailed(new ObraTixError(ret.flag, "登录失败"));
                                break;
                        }
                    }
                });
            }
        };
    }

    /**
     * The pf values are stored before ret.ret is checked, so a nonzero ret keeps them and sends no
     * callback at all. Platform 1 sets isQQLogined true and platform 2 sets it false; any other
     * value keeps the previous login's setting, which then selects tencentLoginType.
     */
    private void bindSession(UserLoginRet ret, final Activity activity) {
        this.pf = ret.pf;
        this.pfKey = ret.pf_key;
        if (0 != ret.ret) {
            return;
        }
        if (ret.platform == 1) {
            this.isQQLogined = true;
        } else if (ret.platform == 2) {
            this.isQQLogined = false;
        }
        this.qqPayToken = ret.getPayToken();
        String accessToken = ret.getAccessToken();
        this.wxAccessToken = ret.getAccessToken();

        String openId = ret.open_id;
        String nickName = ret.nick_name;

        // The first UserParam argument is an empty string, and the same access token is passed for
        // both QQ and WeChat logins.
        UserParam param = new UserParam("", openId, accessToken, nickName);
        param.tencentLoginType = isQQLogined ? "qq" : "weixin";
        // On success, the pay token and pf values are attached to the user, anti-addiction game
        // timing is started and mUser is stored before the game is told. onLogout ends that
        // timing.
        ObraTixProxyHelper.doGetBSOpenId(activity, new com.obratix.android.uo.callback.UserListener() {
            @Override
            public void onLogout() {
                YSDKApi.setAntiAddictGameEnd();
            }

            @Override
            public void onLoginSuccess(User user) {
                LogUtils.e("onLoginSuccess");
                user.channelPayToken = qqPayToken;
                user.pf = pf;
                user.pfkey = pfKey;
                YSDKApi.setAntiAddictGameStart();
                mUser = user;
                userListener.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(ObraTixError e) {
                userListener.onLoginFailed(e);
            }
        }, param);
    }

    /**
     * 添加防沉迷监听
     */
    private AntiAddictListener getAntiAddictListener(final Activity activity) {

        // Enables YSDK's anti-addiction logging before the listener is built, so it is on from
        // init onward.
        YSDKApi.setAntiAddictLogEnable(true);
        AntiAddictListener antiListener = new AntiAddictListener() {

            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                LogUtils.d("onLoginLimitNotify：：" + ret.ret + "|" + ret.ruleFamily);
                if (ret.ret != 0) {
                    return;
                }
                // Only "xg_guset" (recall 0) changes the outcome by passing forceExit true. All
                // other families, including unknown ones that leave recall at -1, run with
                // forceExit false, so the values 1 to 5 currently lead to the same call.
                int recall = -1;
                switch (ret.ruleFamily) {
                    case "xg_guset":
                        recall = 0;
                        break;
                    case "xg_holiday_noplay":
                        recall = 4;
                        break;
                    case "xg_holiday_tip":
                        recall = 3;
                        break;
                    case "xg_work_noplay":
                        recall = 2;
                        break;
                    case "xg_work_tip":
                        recall = 1;
                        break;
                    case "xg_alltime_noplaytime":
                        recall = 5;
                        break;

                    default:
                        break;
                }

                switch (recall) {
                    case 0:
                        executeInstruction(ret, activity, true);
                        return;
                    default:
                        executeInstruction(ret, activity, false);
                        break;
                }
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                LogUtils.d("onTimeLimitNotify：：" + ret.ret + "|" + ret.ruleFamily);
                if (ret.ret != 0) {
                    return;
                }
                // Uses the same mapping as onLoginLimitNotify: only "xg_guset" forces the process
                // to exit after confirmation.
                int recall = -1;
                switch (ret.ruleFamily) {
                    case "xg_guset":
                        recall = 0;
                        break;
                    case "xg_holiday_noplay":
                        recall = 4;
                        break;
                    case "xg_holiday_tip":
                        recall = 3;
                        break;
                    case "xg_work_noplay":
                        recall = 2;
                        break;
                    case "xg_work_tip":
                        recall = 1;
                        break;
                    case "xg_alltime_noplaytime":
                        recall = 5;
                        break;

                    default:
                        break;
                }

                switch (recall) {
                    case 0:
                        executeInstruction(ret, activity, true);
                        return;
                    default:
                        executeInstruction(ret, activity, false);
                        break;
                }

            }
        };
        return antiListener;
    }

    /**
     * 需要调用以保证提示正确、防沉迷功能可用
     *
     * @param ret
     * @param activity
     * @param forceExit
     */
    public void executeInstruction(AntiAddictRet ret, final Activity activity, final boolean forceExit) {

        // Type 1 or 2 shows a CustomDialog with ret.content, type 3 shows a YYBH5Dialog loading
        // ret.url, and any other type is ignored. While a dialog is open, the static flag causes
        // later instructions to be dropped rather than queued, and they are not reported to YSDK.
        final int modal = ret.modal;
        switch (ret.type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    CustomDialog dlg = new CustomDialog(activity);
                    // For appId "7289" with modal 1, the text from YSDK is replaced by
                    // Constants.TENCENT_ANTIADDICT_CONTENT_BEFORE18 before it is shown.
                    if ("7289".equals(info.appId) && modal == 1) {
                        ret.content = Constants.TENCENT_ANTIADDICT_CONTENT_BEFORE18;
                    }
                    dlg.setContent(ret.content);
                    dlg.setConfirmButton("确定", new CustomDialog.OnConfirmClickListener() {

                        @Override
                        public void doConfirm() {
                            // With modal 1, confirming logs out and, unless appId is "1756", ends
                            // the process immediately. Otherwise the flag is cleared and forceExit
                            // then ends the process; for example, modal 0 with forceExit true
                            // clears the flag and then calls System.exit(0).
                            if (modal == 1) {
                                logout(activity);
                                if (!info.appId.equals("1756"))
                                    System.exit(0);
                            }
                            changeExecuteState(false);
                            if (forceExit) {
                                System.exit(0);
                            }
                        }
                    }).show();
                    // The execution is reported right after the dialog is shown, not when the user
                    // confirms it.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    YYBH5Dialog dialog = new YYBH5Dialog(activity);
                    dialog.setUrl(ret.url);
                    dialog.setConfirmButton("确定", new YYBH5Dialog.OnConfirmClickListener() {

                        @Override
                        public void doConfirm() {
                            // Confirming the H5 dialog never ends the process: modal 1 only logs
                            // out, and the flag is cleared in every case.
                            if (modal == 1) {
                                logout(activity);
                            }
                            changeExecuteState(false);
                        }
                    }).show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * 改变状态
     * mAntiAddictExecuteState
     *
     * @param state true表示正在处理防沉迷指令
     */
    private void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    @Override
    public void login(Activity c) {
        // The parameterless login always uses the QQ platform; callers needing WeChat must use the
        // overload that takes an ePlatform.
        login(c, ePlatform.QQ);
    }

    public void login(final Activity c, final ePlatform e) {
        LogUtils.e("login(Activity c, final ePlatform e)");
        ChannelSupportImp.login(c, e, loginHandler, loginTimeoutRunnable, userListener);
    }

    @Override
    public void singleGamePay(final Activity activity, String subject, final CallbackListener<Bundle> listener) {
        // The order takes its user and role ids from mUser and curPlayer, and total_fee is set to
        // 999 after construction whatever subject is passed.
        final OrderModel order = new OrderModel(mUser.userID,//玩家唯一ID
                mUser.channelUName,
                String.valueOf(curPlayer.roleInfo.id),//角色ID
                curPlayer.roleInfo.name,//角色名称
                curPlayer.serverInfo.id,//区服id
                subject
        );
        order.subject = subject;
        order.total_fee = 999;
        ChannelSupportImp.pay(activity, order, mUser, listener, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                YSDKPayRequest(ret, activity, order, listener);
            }
        });
    }

    @Override
    public void pay(final Activity activity, OrderInfo info, final CallbackListener<Bundle> listener) throws IllegalStateException {
        final OrderModel order = new OrderModel(mUser.userID,//玩家唯一ID
                String.valueOf(curPlayer.roleInfo.id),//角色ID
                curPlayer.roleInfo.name,//角色名称
                curPlayer.serverInfo.id,//区服id
                info.moneyAmount,//金额
                info.productCount,
                info.tradeNo,//订单号
                info.subject,//订单的名称
                info.extInfo);//额外信息
        // The channel signature and notify URL are copied onto the order after construction,
        // because this constructor does not take them.
        order.channel_sign = info.order_sign;
        order.notify_url = info.notify_url;
        ChannelSupportImp.pay(activity, order, mUser, listener, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                YSDKPayRequest(ret, activity, order, listener);
            }
        });
    }

    @Override
    public void pay(final Activity activity, int moneyAmount, String subject, int productCount, String tradeNo, String extInfo, String orderSign,
                    final CallbackListener<Bundle> listener) throws IllegalStateException {
        checkExtData();
        // Here orderSign goes into the constructor, whereas the OrderInfo overload sets
        // channel_sign afterwards; no notify_url is set.
        final OrderModel order = new OrderModel(mUser.userID,//玩家唯一ID
                String.valueOf(curPlayer.roleInfo.id),//角色ID
                curPlayer.roleInfo.name,//角色名称
                curPlayer.serverInfo.id,//区服id
                moneyAmount,//金额
                productCount,
                tradeNo,//订单号
                subject,//订单的名称
                extInfo, orderSign);//额外信息

        ChannelSupportImp.pay(activity, order, mUser, listener, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                YSDKPayRequest(ret, activity, order, listener);
            }
        });
    }

    /**
     * When ret.ret is 0, payState decides the result: 0 goes on to ChannelSupportImp.paySuccess,
     * -1 and 2 fail, 1 is a cancellation, and any other state sends no callback. Otherwise the
     * flag decides: 3100 becomes error -203 asking for a new login, 4001 is a cancellation, and
     * 4002 and any other flag pass the flag and msg through.
     */
    private void YSDKPayRequest(PayRet ret, Activity activity, OrderModel order, CallbackListener<Bundle> listener) {
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    ChannelSupportImp.paySuccess(activity, mUser, order, listener);
                    break;
                case -1:
                case 2:
                    listener.onFailed(ObraTixErrorCode.payFailed());
                    break;
                case 1:
                    listener.onFailed(ObraTixErrorCode.payCancelled());
                    break;
                default:
                    break;
            }
        } else {
            switch (ret.flag) {
                case 4002:
                    LogUtils.e("支付失败，参数错误");
                    listener.onFailed(new ObraTixError(ret.flag, ret.msg));
                    break;
                case 3100:
                    listener.onFailed(new ObraTixError(-203, "登录态过期，请重新登录"));
                    break;
                case 4001:
                    listener.onFailed(ObraTixErrorCode.payCancelled());
                    break;
                default:
                    listener.onFailed(new ObraTixError(ret.flag, ret.msg));
                    break;
            }
        }
    }

    @Override
    public void logout(Activity c) {
        // mUser is cleared before YSDK logs out and onLogout fires, so isLogin already returns
        // false inside that callback.
        mUser = null;
        YSDKApi.logout();
        userListener.onLogout();
    }

    @Override
    public boolean isLogin(Activity c) {
        return mUser != null;
    }

    @Override
    public void exit(Activity activity, ExiterListener listener) {
        // No exit dialog is offered; the listener is told that none is provided, and isInit is
        // cleared so that the next init registers the listeners again.
        listener.onNo3rdExiterProvide();
        isInit = false;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        isInit = false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // The activity result is forwarded to YSDK after the base class handles it, as YSDK's QQ
        // and WeChat login flows rely on receiving it.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy(Activity activity) {
        super.destroy(activity);
        // Ends the anti-addiction game timing started on login success, then calls
        // GameSdkProxy.clear().
        YSDKApi.setAntiAddictGameEnd();
        GameSdkProxy.clear();
    }
}
