// Stand-in for Tencent YSDK's login result (a sign-in service, not served by a registry).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int ret;
    /** 1 QQ, 2 WX */
    public int platform;
    public String open_id;
    public String nick_name;
    public String pf;
    public String pf_key;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
