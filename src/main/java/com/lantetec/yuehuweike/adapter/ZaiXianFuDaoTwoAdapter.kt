/*
 * Binds each online tutoring row by loading t_image into a circular view, with the launcher icon
 * on error. It then sets the title, a teacher caption built from t_name, and an online-time
 * caption.
 */
package com.lantetec.yuehuweike.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ZaiXianFuDaoTwo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils
import de.hdodenhof.circleimageview.CircleImageView

class ZaiXianFuDaoTwoAdapter : BaseQuickAdapter<ZaiXianFuDaoTwo, BaseViewHolder>(R.layout.layout_zaixianfudao_two_item) {
    override fun convert(helper: BaseViewHolder, item: ZaiXianFuDaoTwo) {
        var icon = helper.getView<CircleImageView>(R.id.icon)
        var options = RequestOptions()
            .error(R.mipmap.ic_launcher)
        ImageUtils.loadClircleImage(icon.context, item.t_image, imageView = icon, options = options)

        helper.setText(R.id.title, item.title)
            .setText(R.id.teacher, "辅导老师: ${item.t_name}")
            .setText(R.id.time, "在线时间: ${item.zaixian_time_start}")

    }
}
