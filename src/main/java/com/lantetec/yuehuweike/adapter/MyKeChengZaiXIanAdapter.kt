/*
 * Shows MyKeCheng entries in layout_myzaixian_item as text only, title and add_time; unlike
 * MineKeChenZhuanLanAdapter, which binds the same type, no image is loaded.
 */
package com.lantetec.yuehuweike.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.MyKeCheng
import com.lantetec.yuehuweike.R

class MyKeChengZaiXIanAdapter(): BaseQuickAdapter<MyKeCheng, BaseViewHolder>(R.layout.layout_myzaixian_item) {
    override fun convert(helper: BaseViewHolder, item: MyKeCheng) {
        helper.setText(R.id.title, item.title)
            .setText(R.id.time, item.add_time)

    }
}
