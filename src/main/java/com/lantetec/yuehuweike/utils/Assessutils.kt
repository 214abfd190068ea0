package com.lantetec.yuehuweike.utils

import android.content.Context
import android.content.res.AssetFileDescriptor

/** The app's bundled sounds, opened from assets once. musics[0] is the dictation-done sound. */
class Assessutils private constructor(context: Context) {

    /**
     * openFd needs the file stored uncompressed in the APK, otherwise it throws.
     */
    val musics: List<AssetFileDescriptor> = listOf(context.assets.openFd("tingxie_ok.wav"))

    companion object {
        private var singleton: Assessutils? = null

        fun getSingleton(context: Context): Assessutils? {
            if (singleton == null) {
                // The application context is kept, so the singleton does not hold on to an
                // activity.
                singleton = Assessutils(context.applicationContext)
            }
            return singleton
        }
    }
}
