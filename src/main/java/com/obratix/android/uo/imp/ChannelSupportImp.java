/*
 * Connects game login and payment to YSDK and the ObraTix proxy backend. Login arms a 30-second
 * timeout on the caller's handler before calling YSDK. Payment first builds an order through the
 * proxy. If the backend reports the order already paid, success is reported at once; otherwise
 * YSDK recharge runs with the supplied pay listener. After a channel payment succeeds, paySuccess
 * confirms consumption with the backend off the main thread and reports the trade numbers.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;

import java.io.ByteArrayOutputStream;

public class ChannelSupportImp {
	//region 登录相关

	/**
	 * 登录
	 * 带有判断逻辑，防止回调不被执行，做了超时操作，超时时间为30S
	 */
	public static void login(final Activity activity, ePlatform loginType, final Handler
									 handler, final Runnable runnable, final
								 UserListener listener) throws IllegalStateException {
		// Cancels any timeout still pending from an earlier attempt, so repeated login calls leave
		// only one 30-second timer running.
		handler.removeCallbacks(runnable);
		// The runnable fires on the handler after 30 s unless it is removed elsewhere, which
		// guards against a login callback that never arrives.
		handler.postDelayed(runnable, 30 * 1000L);
		YSDKApi.login(loginType);
	}
	//endregion

	//region 支付相关

	/**
	 * 支付
	 *
	 * @param model    订单数据
	 * @param mUser    用户对象
	 * @param listener 支付监听
	 */
	public static void pay(final Activity activity, OrderModel model, final User mUser,
						   final CallbackListener listener,final PayListener payListener) {

		// 判断安卓支付金额
		if (model.total_fee / 100 <= 0) {
			listener.onFailed(new ObraTixError(-203, "不能低于1元"));
			return;
		}

		// The pay icon is looked up by resource name in this app's drawables and encoded as
		// full-quality PNG bytes before the order request, so the order callback can pass them
		// straight to recharge.
		int picid = activity.getResources().getIdentifier("msdk_pay_icon", "drawable", activity
				.getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
				picid);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		final byte[] appResData = baos.toByteArray();

		ObraTixProxyHelper.doBuildTencentOrder(activity, model, mUser.channelUID, mUser
						.channelToken, mUser.channelPayToken, mUser
						.pf, mUser.pfkey, mUser
						.tencentLoginType,
				new OrderCallbackListener() {

					@Override
					public void onSuccess(OrderModel model) {
						// When the backend reports the Tencent payment already settled, success is
						// reported directly with the game's and the backend's trade numbers, and
						// no recharge is started.
						if (model.tencent_success) {
							Bundle bundle = new Bundle();
							bundle.putString("out_trade_no", model.cp_out_trade_no);
							bundle.putString("bs_out_trade_no", model.bs_trade_no);
							listener.onSuccess(bundle);
						} else {
							// The amount sent is total_fee/100 scaled by the manifest payment
							// ratio and truncated to int; for example, a quotient of 6 with ratio
							// "10" gives "60". The recharge outcome goes to payListener, not to
							// listener.
							YSDKApi.recharge("1",
									Integer.toString((int)(model.total_fee/ 100*Float.parseFloat(BSGameInfo.getInstance().channelPaymentRatio))),
									false,
									appResData,
									"",payListener);
						}
					}

					@Override
					public void onFailed(ObraTixError e) {
						// Order-building failures pass through unchanged to the caller's listener.
						listener.onFailed(e);
					}
				});

	}

	/**
	 * 支付成功
	 *
	 * @param mUser    用户对象
	 * @param listener 回调监听，落地项目在支付成功的时候，需要调用此方法
	 */
	public static void paySuccess(final Activity activity, final User mUser, final OrderModel mData,
								  final CallbackListener listener) {
		// The consume request is a blocking network call, so it runs in doInBackground, while the
		// result callback runs on the main thread in onPostExecute.
		new AsyncTask<String, Void, Integer>() {
			// Holds the second consume failure so that onPostExecute can include its message.
			ObraTixProxyApiException error;

			@Override
			protected Integer doInBackground(String... arg0) {
				int result;
				// Same amount derivation as the order, without the channel ratio.
				String amt = String.valueOf(mData.total_fee / 100);
				try {
					result = ObraTixProxyApi.consume(activity,
							mData.bs_trade_no, mUser.channelUID, mUser
									.channelToken, mUser.channelPayToken, mUser.pf,
							mUser.pfkey, amt, mUser.tencentLoginType);
				} catch (ObraTixProxyApiException e) {
					// 失败后重试一次
					try {
						// A single retry with identical arguments; a second failure stores the
						// exception and returns -1 as the failure marker.
						result = ObraTixProxyApi.consume(activity, mData.bs_trade_no,
								mUser.channelUID, mUser.channelToken, mUser
										.channelPayToken, mUser.pf,
								mUser.pfkey, amt, mUser.tencentLoginType);
					} catch (ObraTixProxyApiException e1) {
						error = e1;
						result = -1;
						return result;
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// -1 here means both consume attempts threw.
				if (result == -1) {
					listener.onFailed(new ObraTixError(-203, "消费失败" + error.getMessage()));
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("out_trade_no", mData.cp_out_trade_no);
					bundle.putString("bs_out_trade_no", mData.bs_trade_no);
					listener.onSuccess(bundle);
				}
			}
		}.execute("");

	}
	//endregion
}
