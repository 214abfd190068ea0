/*
 * Binds TuiJian items to rows that show a cover from x_image plus name, count, description and
 * lesson total.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.TuiJian
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class DaZhuanDetailTuiAdapter : BaseQuickAdapter<TuiJian, BaseViewHolder>(R.layout.zhuanlan_details_tuijian_item){
    override fun convert(helper: BaseViewHolder, item: TuiJian) {
        val img = helper.getView<ImageView>(R.id.image)
        val options = RequestOptions()
        // If loading x_image fails, the launcher icon is shown instead.
        options.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(img.context,item.x_image,img,options)
        // All texts are set in one chained call, and course_counts is wrapped so that 12 shows as
        // "共 12 课".
        helper.setText(R.id.title,item.x_name)
                .setText(R.id.read_number,item.x_count)
                .setText(R.id.title2,item.desc)
                .setText(R.id.pinglun,"共 ${item.course_counts} 课")
    }
}
