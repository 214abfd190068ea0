/*
 * Binds Home4 items into rows. It loads banar with the launcher icon as the error image, then
 * fills ke_name, bfl and desc, with no duration field.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Home4
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class KeChengTuisAdapter : BaseQuickAdapter<Home4, BaseViewHolder>(R.layout.layout_kechengtui_item) {
    override fun convert(helper: BaseViewHolder, item: Home4) {

        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        // Takes the context from the ImageView, which is why this adapter's constructor takes no
        // Context.
        ImageUtils.loadImage(iv_book_img.context,item.banar,iv_book_img,requestOptions)

        helper.setText(R.id.title, item.ke_name)
                .setText(R.id.base_order_table, item.bfl)
                .setText(R.id.title2, item.desc)

    }
}
