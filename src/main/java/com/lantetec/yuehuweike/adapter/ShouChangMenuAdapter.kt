/*
 * Draws ShouChangMenu tabs in layout_shouchangmenu_item, each a third of the screen wide. The
 * checked tab is highlighted, with colours read through the BaseActivity passed in.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ShouChangMenu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity

class ShouChangMenuAdapter(private val activity: BaseActivity): BaseQuickAdapter<ShouChangMenu, BaseViewHolder>(R.layout.layout_shouchangmenu_item) {
    override fun convert(helper: BaseViewHolder, item: ShouChangMenu) {
        val titlec = helper.getView<TextView>(R.id.title)
        val titleb = helper.getView<View>(R.id.titleb)
       val params  = helper.itemView.layoutParams
        // Width is reset on every bind; on a 1080 px wide screen each item is 360 px, so three
        // tabs fill the width.
        params.width = ScreenUtils.getScreenWidth()/3
        helper.itemView.layoutParams = params
        // Both branches set the selection and the colour, so a recycled view never keeps the
        // previous item's highlight.
        if (item.isCheck){
            titlec.isSelected = true
            titleb.setBackgroundColor(activity.getResouseColor(R.color.yuedsc))
        }else{
            titlec.isSelected = false
            titleb.setBackgroundColor(activity.getResouseColor(R.color.scno))
        }
        helper.setText(R.id.title,item.title)
    }
}
