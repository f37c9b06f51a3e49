// Stand-in for Tencent YSDK's anti-addiction notice (part of its sign-in service, not served by a registry).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public String ruleFamily;
    /** 1 and 2 show text, 3 shows url */
    public int type;
    public int modal;
    public String content;
    public String url;
}
