// Stand-in for UMeng share (com.umeng.socialize.UMShareAPI), plain stand-in for the WeChat sign-in service:
// getPlatformInfo answers on the main thread, as the service would after the user agreed in WeChat, with
// onStart then onComplete and a stand-in identity {uid, name, iconurl}. setUid chooses the openid it reports.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Action code of a user-info answer. */
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static String uid = "stand-in-openid";

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The openid the stand-in service reports for the signed-in user. */
    public static void setUid(String openid) {
        uid = openid;
    }

    /** The stand-in signs in the same way whatever the config says. */
    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            // Only uid, name and iconurl are filled here; the library's answer also carries other
            // keys, such as gender.
            Map<String, String> info = new HashMap<>();
            info.put("uid", uid);
            info.put("name", "WeChat user");
            info.put("iconurl", "");
            listener.onComplete(platform, ACTION_GET_PROFILE, info);
        });
    }

    /** The stand-in opens no sign-in screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
