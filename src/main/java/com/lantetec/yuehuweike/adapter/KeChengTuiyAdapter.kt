/*
 * Binds Home5 items into the same row layout that Home5Adapter uses. It loads banar with a
 * launcher-icon error image and fills ke_name, bfl and desc.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Home5
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class KeChengTuiyAdapter : BaseQuickAdapter<Home5, BaseViewHolder>(R.layout.layout_home5_item) {
    override fun convert(helper: BaseViewHolder, item: Home5) {
        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        ImageUtils.loadImage(iv_book_img.context,item.banar,iv_book_img,requestOptions)

        // The time view in the shared layout is not set here. It keeps whatever text the layout or
        // a recycled row gives it.
        helper.setText(R.id.title, item.ke_name)
                .setText(R.id.base_order_table, item.bfl)
                .setText(R.id.title2, item.desc)

    }
}
