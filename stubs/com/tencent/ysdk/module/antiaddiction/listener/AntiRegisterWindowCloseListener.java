// Stand-in for Tencent YSDK's real-name window listener (part of its sign-in service, not served by a registry).
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
