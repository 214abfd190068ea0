// Stand-in for the Lelink casting SDK's log helper (com.hpplay.common.utils.LeLog).
package com.hpplay.common.utils;

import android.util.Log;

public class LeLog {
    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
