// Stand-in for Tencent YSDK's relation result (a sign-in service, not served by a registry).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public String msg;
}
