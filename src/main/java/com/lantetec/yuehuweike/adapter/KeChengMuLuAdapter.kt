/*
 * Binds KechengMuLu entries as rows showing j_name and add_time. The play icon is marked selected
 * when the entry's isPlay flag is set.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.KechengMuLu
import com.lantetec.yuehuweike.R

class KeChengMuLuAdapter : BaseQuickAdapter<KechengMuLu, BaseViewHolder>(R.layout.layout_kechengmulu_item) {
    var oldpos = -1
    override fun convert(helper: BaseViewHolder, item: KechengMuLu) {
        val playerss = helper.getView<ImageView>(R.id.playerss)
        // Set on every bind, so a recycled icon loses its selected state when the new item is not
        // playing.
        playerss.isSelected = item.isPlay
        helper.setText(R.id.title, item.j_name)
            .setText(R.id.time, item.add_time)

    }

    /**
     * Records pos in oldpos without notifying the adapter, so this call redraws no row.
     */
    fun chenge(pos: Int) {
        oldpos = pos
    }
}
