/*
 * Restarts the activity's chapter flow by calling initPlay whenever a MediaPlayer finishes
 * playback.
 */
package com.lantetec.yuehuweike.activity

import android.media.MediaPlayer

internal class KeChengDetailsActivityChapterCompletionListener (private val activity: KeChengDetailsActivity) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp:MediaPlayer ) {
        activity.initPlay()
    }
}
