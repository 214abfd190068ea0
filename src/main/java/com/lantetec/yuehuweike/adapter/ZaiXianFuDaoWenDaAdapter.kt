/*
 * Binds each tutoring Q&A message as one of two sides. Both content views are hidden first, and
 * then item.type picks which content view to show, whose name and image to use, and the name
 * view's selected state. The time is set the same way for either side.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.FuDaoWenDa
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils
import de.hdodenhof.circleimageview.CircleImageView

class ZaiXianFuDaoWenDaAdapter :BaseQuickAdapter<FuDaoWenDa, BaseViewHolder>(R.layout.layout_fudaowenda_item) {
    override fun convert(helper: BaseViewHolder, item: FuDaoWenDa) {
        var icon = helper.getView<CircleImageView>(R.id.icon)
        var studycontent = helper.getView<TextView>(R.id.study_content)
        var teachercontent = helper.getView<TextView>(R.id.teacher_content)
        var name = helper.getView<TextView>(R.id.name)

        // Rows are reused, so both views are hidden before one is shown again; otherwise a row
        // could display both.
        studycontent.visibility = View.GONE
        teachercontent.visibility = View.GONE

        val options = RequestOptions()
            .error(R.mipmap.ic_launcher)

        // Type "1" uses study_content, username and avatar with name unselected. Any other value,
        // including null or empty, uses teacher_content, t_name and t_image with name selected.
        if (item.type == "1") {
            studycontent.visibility = View.VISIBLE
            name.isSelected = false
            studycontent.setText(item.content)
            name.setText(item.username)

            ImageUtils.loadClircleImage(icon.context, item.avatar, imageView = icon, options = options)
        } else {
            teachercontent.visibility = View.VISIBLE
            name.isSelected = true
            teachercontent.setText(item.content)
            name.setText(item.t_name)

            ImageUtils.loadClircleImage(icon.context, item.t_image, imageView = icon, options = options)
        }

        helper.setText(R.id.time, item.add_time)


    }
}
