/*
 * Binds TeacherPingLun reviews in layout_kechengpingjia_item, showing the reviewer's avatar,
 * username, add_time and comment content.
 */
package com.lantetec.yuehuweike.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.TeacherPingLun
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

import de.hdodenhof.circleimageview.CircleImageView

class TeacherPingJiaAdapter(): BaseQuickAdapter<TeacherPingLun, BaseViewHolder>(R.layout.layout_kechengpingjia_item) {
    override fun convert(helper: BaseViewHolder, item: TeacherPingLun) {
        val view = helper.getView<CircleImageView>(R.id.icon)
        val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        // The avatar goes through loadClircleImage rather than the loadImage used by
        // TeacherAdapter, into a CircleImageView, with the launcher mipmap as the error image.
        ImageUtils.loadClircleImage(view.context, item.avatar, view, options)
        helper.setText(R.id.name,
            item.username)
            .setText(R.id.time,item.add_time)
            .setText(R.id.content,item.content)
    }
}
