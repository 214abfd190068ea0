/*
 * Keeps one process-wide instance that fetches the UMShareAPI from the first Context passed to
 * getShare, then hands back that same API on every later call.
 */
package com.lantetec.yuehuweike.utils;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;

public class UmenShare {

    private static UmenShare instance;
    private UMShareAPI shareAPI;

    private UmenShare() {
    }

    public static UmenShare getInstance() {
        if (instance == null) {
            instance = new UmenShare();
        }
        return instance;
    }

    public UMShareAPI getShare(Context c) {
        if (shareAPI == null) {
            shareAPI = UMShareAPI.get(c);
        }

        return shareAPI;
    }

}
