/*
 * Measures system bars on Android: the status bar height comes from a platform dimen resource, and
 * the navigation bar height is the gap between the display's real height, read through a reflected
 * getRealMetrics, and its usable height. getVirtualBarHeight decides whether a bar is present by
 * manufacturer: Xiaomi, Huawei and Meizu devices check a full-screen-gesture setting, others
 * compare real and usable sizes. It returns 0 when no bar is judged present. Several methods cast
 * the Context to Activity, so they need an Activity passed in.
 */
package com.lantetec.yuehuweike.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class XuNIUtils {

    /**
     * 获取虚拟按键高度（真实屏幕高度减去可用高度）
     */
    public static int getVirtualBarHeightByMetrics(Context context) {
        // If the reflected call fails this array is {0, 0}, and the result below becomes minus the
        // usable height.
        int[] realWH = getAccurateScreenDpi(context);
        //当有虚拟按键的时候，高度需要把虚拟按键的高度加上
        int realH = realWH[1];
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenH = dm.heightPixels;
        // Example: a real height of 2340 px and a usable height of 2210 px give a 130 px bar.
        return realH - screenH;
    }

    /**
     * 获取包含虚拟键在内的屏幕宽高
     *
     */
    private static int[] getAccurateScreenDpi(Context context) {
        int[] screenWH = new int[2];
        Display dm = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class displayClass = Class.forName("android.view.Display");
            // Reflection reaches getRealMetrics, which reports the full panel size including the
            // system bars.
            Method method = displayClass.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
            method.invoke(dm, new Object[]{metrics});

            int screenWidth = metrics.widthPixels;
            int screenHigh = metrics.heightPixels;
            screenWH[0] = screenWidth;
            screenWH[1] = screenHigh;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both entries stay 0 when the lookup or the call throws.
        return screenWH;
    }


    /**
     * 获得通知栏高度
     *
     * @return
     */
    public static int getBarHeight(Activity context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name; a result of 0 means not found, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 获得虚拟按键的高度
     *
     * @return
     */
    public static int getVirtualBarHeight(Context context) {
        boolean isHas = false;
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int totalHeight = 0;
        int softHeight = 0;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod(
                    "getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            totalHeight = metrics.heightPixels;
            // getHeight reports the usable height, which leaves out the navigation bar, so the
            // difference below is the bar's height.
            int contentHeight = display.getHeight();
            softHeight = totalHeight - contentHeight;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup yields a height of 0 instead of a partial value.
            softHeight = 0;
        }
        //有特殊型号适配
        if (isMIUI()) {
            isHas = !isFullScreen(context);
        } else if (isHW()) {
            isHas = !isFullScreen(context);
        } else if (isMZ()) {
            isHas = !isFullScreen(context);
        } else {
            isHas = hasDeviceNavigationBar(context);
        }

        if (isHas) {
            return softHeight;
        } else {
           // A measured gap is ignored when the bar is judged absent.
           return 0;
        }
    }


    /**
     * 判断是否有底部导航栏
     *
     * @return
     */
    public static boolean hasDeviceNavigationBar(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        boolean hasNavigationBar = true;
        // From API 17 the real and usable sizes are compared directly, and equal heights mean
        // nothing takes up the bottom edge.
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display d = windowManager.getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            int realHeight = realDisplaySize.y;
            int displayHeight = displaySize.y;
            if (realDisplaySize.y == displaySize.y) {
                hasNavigationBar = false;
            }
        } else {
            // Before API 17 a bar is assumed only when the device has neither a permanent menu key
            // nor a back key.
            boolean hasMenuKey = ViewConfiguration
                    .get((Activity) context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap
                    .deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!hasMenuKey && !hasBackKey) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = false;
            }
        }
        return hasNavigationBar;
    }

    //是否开启全面屏手势（隐藏底部导航栏）
    public static boolean isFullScreen(Context activity) {
        // Reads a global setting by name with a default of 0, so a device without that setting
        // counts as not full screen.
        return Settings.Global.getInt(activity.getContentResolver(),
                "force_fsg_nav_bar", 0) != 0;
    }

    //是否小米设备
    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        // equalsIgnoreCase matches any letter case and returns false for a null manufacturer.
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    //是否华为设备
    public static boolean isHW() {
        String manufacturer = Build.MANUFACTURER;
        if ("huawei".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    //是否魅族设备
    public static boolean isMZ() {
        String manufacturer = Build.MANUFACTURER;
        if ("meizu".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }


}
