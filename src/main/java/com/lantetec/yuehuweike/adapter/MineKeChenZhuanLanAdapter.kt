/*
 * Binds MyKeCheng course entries in layout_mykeczhuanlan_item, loading the banar image into the
 * icon view and showing ke_name with the learning time.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.MyKeCheng
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class MineKeChenZhuanLanAdapter(): BaseQuickAdapter<MyKeCheng, BaseViewHolder>(R.layout.layout_mykeczhuanlan_item) {
    override fun convert(helper: BaseViewHolder, item: MyKeCheng) {
        val view = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
        // The launcher mipmap is the error image if banar fails to load.
        options.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(view.context, item.banar, view, options)
        // learn_time is shown unformatted, as received, after the fixed 学习时间 label and two spaces.
        helper.setText(R.id.title, item.ke_name)
            .setText(R.id.studyTime,"学习时间:  ${item.learn_time}")
    }
}
