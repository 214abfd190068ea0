/*
 * Renders ChuoTi entries in the shared layout_shouchang_item row. The chenkbox image mirrors
 * isCheck through its selected state and appears only while isShow is true; GONE also removes it
 * from the layout.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ChuoTi
import com.lantetec.yuehuweike.R

//我的错题
class MinCuoTiAdapter(): BaseQuickAdapter<ChuoTi, BaseViewHolder>(R.layout.layout_shouchang_item) {
    override fun convert(helper: BaseViewHolder, item: ChuoTi) {
        val view = helper.getView<ImageView>(R.id.chenkbox)
        view.isSelected = item.isCheck
        if (item.isShow){
            view.visibility = View.VISIBLE
        }else{
            view.visibility = View.GONE
        }
        helper.setText(R.id.title, item.title)
    }
    /**
     * Recomputed on each read by scanning all of data; e.g. three items with two checked give 2,
     * and an empty list gives 0.
     */
    val chenngeData: Int get() {
        var i:Int = 0
        data.forEach { when{
            it.isCheck -> i += 1
        } }
        return i
    }
}
