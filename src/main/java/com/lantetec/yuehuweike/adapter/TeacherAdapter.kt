/*
 * Binds Teacher entries in layout_teacher_item: the t_image photo loads into a CircleImageView
 * through ImageUtils, and t_name, t_title and t_content fill the name, neme2 and content views.
 */
package com.lantetec.yuehuweike.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Teacher
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

import de.hdodenhof.circleimageview.CircleImageView

class TeacherAdapter(): BaseQuickAdapter<Teacher, BaseViewHolder>(R.layout.layout_teacher_item) {

    override fun convert(helper: BaseViewHolder, item: Teacher) {
        val view = helper.getView<CircleImageView>(R.id.icon)
        val options  = RequestOptions()
        // The launcher mipmap is the error image if t_image fails to load.
        options.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(view.context, item.t_image, view, options)
       helper.setText(R.id.name, item.t_name)
           .setText(R.id.neme2, item.t_title)
           .setText(R.id.content, item.t_content)
    }
}
