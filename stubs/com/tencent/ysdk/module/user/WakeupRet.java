// Stand-in for Tencent YSDK's wakeup notice (a sign-in service, not served by a registry).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int errorCode;
}
