/*
 * Binds each BeiSongTwo item to a layout_beisong_two_item row by setting only its title text, with
 * no image or click handler.
 */
package com.lantetec.yuehuweike.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.BeiSongTwo
import com.lantetec.yuehuweike.R

class BeiSongTwoAdapter : BaseQuickAdapter<BeiSongTwo, BaseViewHolder>(R.layout.layout_beisong_two_item){
    override fun convert(helper: BaseViewHolder, item: BeiSongTwo) {
        helper.setText(R.id.title,item.title)
    }
}
