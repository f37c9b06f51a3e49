/*
 * Result callback that receives either a success value or an ObraTixError.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;

/**
 * 通用结果回调
 */
public interface CallbackListener<T> {
    void onSuccess(T result);

    void onFailed(ObraTixError error);
}
