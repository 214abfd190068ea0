/*
 * Binds each recommended row by loading its image with the launcher icon as the error fallback,
 * then chaining the title, count, description and lesson-total texts.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.TuiJian
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class XiaoZhuanDetailTuiAdapter : BaseQuickAdapter<TuiJian, BaseViewHolder>(R.layout.zhuanlan_details_tuijian_item) {
    override fun convert(helper: BaseViewHolder, item: TuiJian) {
        val icon = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(icon.context, item.x_image, icon, options = options)

        helper.setText(R.id.title, item.x_name)
            .setText(R.id.num, item.x_count)
            .setText(R.id.title2, item.desc)
            .setText(R.id.shu, "共 ${item.course_counts} 课")

    }
}
