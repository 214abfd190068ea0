/*
 * Maps server result codes to session handling: code 3 empties stored preferences, opens the login
 * screen and finishes all activities, returning true; code 4 is only reported as true.
 */
package com.lantetec.yuehuweike.utils;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.lantetec.yuehuweike.activity.LoginActivity;
import com.vondear.rxtool.RxActivityTool;

public class UserUtils {
    /**
     * 是否登录
     *
     * @param code
     * @param mcontext
     * @return
     */
    public static boolean isNotLogin(int code, Context mcontext) {
        if (code == 3) {
            // The default SPUtils store is emptied before any navigation happens.
            SPUtils.getInstance().clear();
            RxActivityTool.skipActivity(mcontext, LoginActivity.class);
            RxActivityTool.finishAllActivity();
            return true;
        } else {
            return false;
        }

    }

    /**
     * 是否权限变更
     *
     * @param code
     * @return
     */
    public static boolean isNotQuanXian(int code) {
        if (code == 4) {
            return true;
        } else {
            return false;
        }

    }


}
