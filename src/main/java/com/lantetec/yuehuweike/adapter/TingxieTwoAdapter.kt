/*
 * Lists TingTwo entries in layout_tingxie_two_item, each with a position-based image, its title,
 * the teacher name and add_time.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.TingTwo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class TingxieTwoAdapter(): BaseQuickAdapter<TingTwo, BaseViewHolder>(R.layout.layout_tingxie_two_item) {
    override fun convert(helper: BaseViewHolder, item: TingTwo) {
        val view = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        // The image follows layoutPosition modulo 3, not item data: rows 0, 3 and 6 show tingpl1
        // and row 4 shows tingpl2. loadImage receives a mipmap resource id here rather than an
        // item field.
        when (helper.layoutPosition%3) {
            0 ->  ImageUtils.loadImage(view.context, R.mipmap.tingpl1, view, options)
            1 ->  ImageUtils.loadImage(view.context, R.mipmap.tingpl2, view, options)
            2 ->  ImageUtils.loadImage(view.context, R.mipmap.tingpl3, view, options)
        }

        // t_name is shown after the fixed label "教师: ", and add_time is shown as received.
        helper.setText(R.id.name, item.title)
            .setText(R.id.teacher,"教师: ${item.t_name}")
            .setText(R.id.time,item.add_time)
    }

}
