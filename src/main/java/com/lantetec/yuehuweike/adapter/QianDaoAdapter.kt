/*
 * Fills one layout_qiandao_item cell per QDay and writes day into its text view.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.QDay
import com.lantetec.yuehuweike.R

class QianDaoAdapter(): BaseQuickAdapter<QDay, BaseViewHolder>(R.layout.layout_qiandao_item) {
    override fun convert(helper: BaseViewHolder, item: QDay) {
        val view = helper.getView<TextView>(R.id.text)
        // Any isselector other than exactly "0", such as "1", marks the cell selected; only "0"
        // leaves it unselected.
        view.isSelected = item.isselector!="0"
        helper.setText(R.id.text,item.day)
    }
}
