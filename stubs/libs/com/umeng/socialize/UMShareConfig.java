// Stand-in for UMeng share (com.umeng.socialize.UMShareConfig): sign-in options, which the stand-in service
// has no use for (it always answers with the user's info).
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
