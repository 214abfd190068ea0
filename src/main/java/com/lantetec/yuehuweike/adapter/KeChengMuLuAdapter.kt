package com.lantetec.yuehuweike.adapter

import android.media.MediaPlayer
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.KechengMuLu
import com.lantetec.yuehuweike.R

class KeChengMuLuAdapter : BaseQuickAdapter<KechengMuLu, BaseViewHolder>(R.layout.layout_kechengmulu_item) {
    /**
     * A value of -1 means no position has been recorded yet.
     */
    var oldpos = -1
    override fun convert(helper: BaseViewHolder, item: KechengMuLu) {
        val playerss = helper.getView<ImageView>(R.id.playerss)
        // Selection state drives the play icon's appearance for the current item.
        playerss.isSelected = item.isPlay
        helper.setText(R.id.title, item.j_name)
            .setText(R.id.time, item.add_time)

    }

    /**
     * This only stores the position and does not refresh any rows.
     */
    fun chenge(pos: Int) {
        oldpos = pos
    }

    var open = "0"

    /**
     * A locked course (open "0") only reports noQuanXian. Otherwise row pos replaces the previous
     * row (none when first) as the playing one, and a player prepared on its j_audio is handed over.
     */
    fun subPlayer(pos: Int, first: Boolean, listener: noQuanXianListener) {
        if (open == "0") {
            listener.noQuanXian()
            return
        }
        if (!first) {
            data[oldpos].isPlay = false
            notifyItemChanged(oldpos)
        }
        data[pos].isPlay = true
        chenge(pos)
        notifyItemChanged(pos)
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(data[pos].j_audio)
        mediaPlayer.prepare()
        listener.setPlayer(mediaPlayer)
    }

    interface noQuanXianListener {
        fun noQuanXian()
        fun setPlayer(mediaPlayer: MediaPlayer)
    }
}
