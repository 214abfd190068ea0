/*
 * Runs when the player for the first chapter is prepared. It hands the player to the activity,
 * starts playback and speed setup, selects the play button, and marks the row at position as
 * playing.
 */
package com.lantetec.yuehuweike.activity

import android.media.MediaPlayer
import android.widget.ImageView

import com.lantetec.yuehuweike.R

internal class KeChengDetailsActivityFirstChapterPreparedListener (private val activity: KeChengDetailsActivity, private val position: Int) : MediaPlayer.OnPreparedListener{

    override fun onPrepared(mp:MediaPlayer ) {
        // Its total time is shown before playback starts.
        activity.onPlayerPrepared(mp)
        activity.PlayerAndSpeed()
        activity.findViewById<ImageView>(R.id.player).isSelected = true

        // No earlier row is cleared here; only the given position is flagged, passed to chenge and
        // redrawn.
        activity.muluadapter.data[position].isPlay = true
        activity.muluadapter.chenge(position)
        activity.muluadapter.notifyItemChanged(position)
    }
}
