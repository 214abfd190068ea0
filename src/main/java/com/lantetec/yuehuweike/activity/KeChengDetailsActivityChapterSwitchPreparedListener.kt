/*
 * Runs when the player for a newly chosen chapter is prepared. It hands the player to the
 * activity, sets up playback and speed, and selects the play button. It then clears the playing
 * flag on the row at oldpos, marks the row at position as playing, and refreshes both rows in the
 * chapter list.
 */
package com.lantetec.yuehuweike.activity

import android.media.MediaPlayer
import android.widget.ImageView

import com.lantetec.yuehuweike.R

internal class KeChengDetailsActivityChapterSwitchPreparedListener (private val activity: KeChengDetailsActivity, private val position: Int) : MediaPlayer.OnPreparedListener{

    override fun onPrepared(mp:MediaPlayer ) {
        // Its total time is shown before playback starts.
        activity.onPlayerPrepared(mp)
        activity.PlayerAndSpeed()
        activity.findViewById<ImageView>(R.id.player).isSelected = true
        activity.muluadapter.data[position].isPlay = true
        activity.muluadapter.data[activity.muluadapter.oldpos].isPlay = false
        activity.muluadapter.notifyItemChanged(activity.muluadapter.oldpos)
        activity.muluadapter.chenge(position)
        activity.muluadapter.notifyItemChanged(position)
    }
}
