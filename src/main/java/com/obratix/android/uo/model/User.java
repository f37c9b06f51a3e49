/*
 * Logged-in user handed to onLoginSuccess. The server path fills userID and the channel fields but
 * leaves channelPayToken, pf and pfkey null.
 */
package com.obratix.android.uo.model;

/**
 * 登录成功后的用户
 */
public class User {
    /**
     * 服务器的用户id
     */
    public String userID;
    public String channelUID;
    public String channelToken;
    public String channelUName;
    public String tencentLoginType;
    public String channelPayToken;
    public String pf;
    public String pfkey;
}
