/*
 * Binds KechengPingJia comments into rows. The avatar goes into a CircleImageView through
 * ImageUtils.loadClircleImage with the launcher icon as the error image. Username, add_time and
 * content fill the text views.
 */
package com.lantetec.yuehuweike.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.KechengPingJia
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

import de.hdodenhof.circleimageview.CircleImageView

class KeChengMPingJiaAdapter : BaseQuickAdapter<KechengPingJia, BaseViewHolder>(R.layout.layout_kechengpingjia_item) {
    override fun convert(helper: BaseViewHolder, item: KechengPingJia) {
        val headimage = helper.getView<CircleImageView>(R.id.iv_book_img)
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        // Takes the context from the avatar view itself, so the adapter is built without a Context
        // argument.
        ImageUtils.loadClircleImage(headimage.context, item.avatar, headimage, requestOptions)

        helper.setText(R.id.name, item.username)
            .setText(R.id.time, item.add_time)
            .setText(R.id.content, item.content)

    }
}
