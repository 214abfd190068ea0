// Stand-in for RxTool (com.vondear.rxtool.view.RxToast): a short plain Toast, shown on the main thread.
// It uses the application that utilcodex's Utils.getApp() finds, so it needs no init call of its own.
package com.vondear.rxtool.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class RxToast {
    public static void normal(String message) {
        Runnable show = () -> Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
