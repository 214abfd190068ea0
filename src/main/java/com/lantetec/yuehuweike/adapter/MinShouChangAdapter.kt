/*
 * Renders ShouChang entries in layout_shouchang_item with the same binding as MinCuoTiAdapter: the
 * chenkbox image's selected state follows isCheck, and the image is visible only when isShow is
 * true.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ShouChang
import com.lantetec.yuehuweike.R

//收藏的适配器
class MinShouChangAdapter(): BaseQuickAdapter<ShouChang, BaseViewHolder>(R.layout.layout_shouchang_item) {
    override fun convert(helper: BaseViewHolder, item: ShouChang) {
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
         * Scans the full data list on every call and returns how many items are checked, so it is
         * 0 for an empty list.
         */
        fun getChenngeData(): Int{
            var i:Int = 0
            data.forEach { when{
                it.isCheck -> i += 1
            } }
            return i
    }
}
