/*
 * Binds each ZuoWenTwo to the same layout_beisong_two_item row used by ZiLiaoTwoAdapter, writing
 * only its title into the title view.
 */
package com.lantetec.yuehuweike.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ZuoWenTwo
import com.lantetec.yuehuweike.R

class ZuoWenTwoAdapter : BaseQuickAdapter<ZuoWenTwo, BaseViewHolder>(R.layout.layout_beisong_two_item) {
    override fun convert(helper: BaseViewHolder, item: ZuoWenTwo) {
        helper.setText(R.id.title, item.title)
    }

}
