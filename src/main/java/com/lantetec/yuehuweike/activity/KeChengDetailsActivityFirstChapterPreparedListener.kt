package com.lantetec.yuehuweike.activity

import android.media.MediaPlayer
import android.widget.ImageView
import android.widget.SeekBar

import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.MyTimeUtils
import com.lantetec.yuehuweike.view.ScaleTextView

/**
 * Prepared listener when no chapter played before, so no previous row is cleared.
 */
internal class KeChengDetailsActivityFirstChapterPreparedListener (private val activity: KeChengDetailsActivity, private val position: Int) : MediaPlayer.OnPreparedListener{

    override fun onPrepared(mp:MediaPlayer ) {
        // The player is ready: taps may act on it now, and its total time (milliseconds, also the
        // seek bar max) is shown before playback starts.
        activity.preparedPlayer = mp
        activity.findViewById<ScaleTextView>(R.id.zongshijian).text = MyTimeUtils.getTimeNo(mp.duration)
        activity.findViewById<SeekBar>(R.id.seckbar).max = mp.duration
        activity.PlayerAndSpeed()
        activity.findViewById<ImageView>(R.id.player).isSelected = true

        activity.muluadapter.data[position].isPlay = true
        // chenge records position, so a later switch knows which row to clear.
        activity.muluadapter.chenge(position)
        activity.muluadapter.notifyItemChanged(position)
    }
}
