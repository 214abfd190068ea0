package com.lantetec.yuehuweike.activity

import android.media.MediaPlayer
import android.widget.ImageView

import com.lantetec.yuehuweike.R

/**
 * Same as the other prepare handler: marks position as playing and clears the previous chapter.
 */
internal class KeChengDetailsActivityInitView5Prepared3 (private val activity: KeChengDetailsActivity, private val position: Int) : MediaPlayer.OnPreparedListener{

    override fun onPrepared(mp:MediaPlayer ) {
        activity.PlayerAndSpeed()
        activity.findViewById<ImageView>(R.id.player).isSelected = (true)
        activity.muluadapter.data[position].setPlay(true)
        // Assumes oldpos is a valid index here; -1 would throw.
        activity.muluadapter.data[activity.muluadapter.oldpos].setPlay(false)
        activity.muluadapter.notifyItemChanged(activity.muluadapter.oldpos)
        activity.muluadapter.chenge(position)
        activity.muluadapter.notifyItemChanged(position)
    }
}
