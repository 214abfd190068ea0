/*
 * Binds Home7 items into cells one third of the screen wide. It loads t_image with the launcher
 * icon as the error image and shows only t_name as text.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Home7
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class Home7Adapter(private val context: Context) : BaseQuickAdapter<Home7, BaseViewHolder>(R.layout.layout_home7_item) {
    override fun convert(helper: BaseViewHolder, item: Home7) {
        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
        var requestOptions = RequestOptions()
        val layoutParams = helper.itemView.layoutParams
        // Reassigning layoutParams on every bind keeps recycled rows at this width. For example,
        // 1440 px / 3 gives 480 px, and any remainder is dropped.
        layoutParams.width = ScreenUtils.getScreenWidth() / 3
        helper.itemView.layoutParams = layoutParams
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        ImageUtils.loadImage(context, item.t_image, iv_book_img, requestOptions)

        helper.setText(R.id.title, item.t_name)

    }
}
