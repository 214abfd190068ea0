package com.lantetec.yuehuweike.utils

import android.content.Context

/** The screen's size in pixels, read when getInstance is called. */
class ScreenSizeUtils private constructor(context: Context) {
    val screenWidth: Int = context.resources.displayMetrics.widthPixels
    val screenHeight: Int = context.resources.displayMetrics.heightPixels

    companion object {
        /**
         * A new instance is made on each call, so the sizes follow rotation and window changes.
         */
        fun getInstance(context: Context) = ScreenSizeUtils(context)
    }
}
