/*
 * Binds Home6 items into cells sized to exactly one third of the screen width. It loads t_image
 * through ImageUtils with the launcher icon as the error fallback and shows title and cyrs.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Home6
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class Home6Adapter(private val context: Context) : BaseQuickAdapter<Home6, BaseViewHolder>(R.layout.layout_home6_item) {
    override fun convert(helper: BaseViewHolder, item: Home6) {
        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
        var requestOptions = RequestOptions()
        val layoutParams = helper.itemView.layoutParams
        // No margin is subtracted here, unlike Home3Adapter. Integer division drops any remainder,
        // so both a 1080 px and a 1081 px screen give 360 px cells.
        layoutParams.width = ScreenUtils.getScreenWidth() / 3
        helper.itemView.layoutParams = layoutParams
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        ImageUtils.loadImage(context, item.t_image, iv_book_img, requestOptions)

        helper.setText(R.id.title, item.title)
            .setText(R.id.base_order_table, item.cyrs)

    }
}
