// Stand-in for Tencent YSDK's pay result (a billing service, not served by a registry).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    /** 0 paid, 1 cancelled, -1 and 2 failed */
    public int payState;
    public int flag;
    public String msg;
}
