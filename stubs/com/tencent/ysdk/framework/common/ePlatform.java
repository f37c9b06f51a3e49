// Stand-in for Tencent YSDK's login platform (a sign-in service, not served by a registry).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
