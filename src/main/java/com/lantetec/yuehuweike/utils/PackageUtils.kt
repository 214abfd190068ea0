package com.lantetec.yuehuweike.utils

import android.content.Context

/**
 * Flags 0 are enough, because versionName needs no extra PackageInfo data.
 */
object PackageUtils {

    /** The app's versionName from its manifest, "" when it has none. */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
