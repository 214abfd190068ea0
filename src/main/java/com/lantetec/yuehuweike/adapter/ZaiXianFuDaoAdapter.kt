/*
 * Binds each row of layout_zaixian_fudao_item by writing only the item's title into the title
 * view.
 */
package com.lantetec.yuehuweike.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ZaiXianFuDao
import com.lantetec.yuehuweike.R

class ZaiXianFuDaoAdapter : BaseQuickAdapter<ZaiXianFuDao, BaseViewHolder>(R.layout.layout_zaixian_fudao_item) {
    override fun convert(helper: BaseViewHolder, item: ZaiXianFuDao) {
        helper.setText(R.id.title, item.title)

    }
}
