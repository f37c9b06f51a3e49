/*
 * Channel login result that doGetBSOpenId sends to the server in exchange for a User.
 */
package com.obratix.android.uo.model;

/**
 * 渠道登录结果，用于向服务器换取用户
 */
public class UserParam {
    public String userID;
    public String openId;
    public String accessToken;
    public String nickName;
    /**
     * "qq" 或 "weixin"
     */
    public String tencentLoginType;

    /**
     * The constructor does not set tencentLoginType, so it must be assigned before use.
     */
    public UserParam(String userID, String openId, String accessToken, String nickName) {
        this.userID = userID;
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickName = nickName;
    }
}
