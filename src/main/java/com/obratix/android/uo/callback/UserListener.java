/*
 * Game-side login callbacks. ObraTixProxyHelper calls onLoginSuccess or onLoginFailed on the UI
 * thread once the server answers.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.User;

/**
 * 登录、登出监听，由游戏设置
 */
public interface UserListener {
    void onLoginSuccess(User user);

    void onLoginFailed(ObraTixError error);

    void onLogout();
}
