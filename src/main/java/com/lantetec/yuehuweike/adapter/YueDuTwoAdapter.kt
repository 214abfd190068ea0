/*
 * Binds each row of layout_beisong_two_item by setting only its title text from the item.
 */
package com.lantetec.yuehuweike.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.YueDuTwo
import com.lantetec.yuehuweike.R

class YueDuTwoAdapter:BaseQuickAdapter<YueDuTwo, BaseViewHolder>(R.layout.layout_beisong_two_item) {
    override fun convert(helper: BaseViewHolder, item: YueDuTwo) {
        helper.setText(R.id.title, item.title)

    }
}
