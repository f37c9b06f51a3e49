package com.obratix.android.uo.callback;

import com.obratix.android.uo.model.OrderModel;

/**
 * 下单回调
 */
public interface OrderCallbackListener extends CallbackListener<OrderModel> {
}
