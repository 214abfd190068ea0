/*
 * Binds each ZiLiaoTwo to the shared layout_beisong_two_item row, writing only its z_name into the
 * title view; no click targets are registered.
 */
package com.lantetec.yuehuweike.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ZiLiaoTwo
import com.lantetec.yuehuweike.R

class ZiLiaoTwoAdapter : BaseQuickAdapter<ZiLiaoTwo, BaseViewHolder>(R.layout.layout_beisong_two_item) {
    override fun convert(helper: BaseViewHolder, item: ZiLiaoTwo) {
        helper.setText(R.id.title, item.z_name)
    }
}
