package com.lantetec.yuehuweike.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object MyStatusBarUtil {

    /**
     * Lays the screen out under a transparent status bar; the screen pads its own title bar.
     * A null activity (a detached fragment's) is skipped.
     */
    fun setTranslucentStatus(activity: Activity?) {
        val window = activity?.window ?: return
        // The translucent flag would draw a scrim, so it is cleared for the transparent colour to
        // show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor has no effect without this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Content lays out behind the status bar. LAYOUT_STABLE keeps the insets fixed as the
        // system bars show or hide.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
