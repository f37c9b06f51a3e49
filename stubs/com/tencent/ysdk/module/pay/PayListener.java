// Stand-in for Tencent YSDK's pay listener (a billing service, not served by a registry).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
