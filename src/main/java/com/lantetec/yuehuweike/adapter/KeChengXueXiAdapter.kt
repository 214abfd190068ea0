/*
 * Binds Home4 items into study rows. Banar is loaded with the launcher icon as the error image,
 * and the type field picks both a media icon and its label. Ke_name, bfl and desc fill the text
 * views. The constructor Context is used for the cover image, while the type icon loads through
 * its own view's context.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Home4
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class KeChengXueXiAdapter(private val context: Context) : BaseQuickAdapter<Home4, BaseViewHolder>(R.layout.kecheng_study_item) {
    override fun convert(helper: BaseViewHolder, item: Home4) {
        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
        val type_img = helper.getView<ImageView>(R.id.type_img)
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        ImageUtils.loadImage(context, item.banar, iv_book_img, requestOptions)

        // "0" shows sptype with the "视频" label, and "1" shows yptype with the "音频" label. Any
        // other type sets neither, leaving the icon and label from the view's previous use.
        if (item.type.equals("0")) {

            ImageUtils.loadImage(type_img.context, R.mipmap.sptype, type_img)
            helper.setText(R.id.typetext, "视频")

        } else if (item.type.equals("1")) {
            ImageUtils.loadImage(type_img.context, R.mipmap.yptype, type_img)
            helper.setText(R.id.typetext, "音频")

        }

        helper.setText(R.id.title, item.ke_name)
            .setText(R.id.base_order_table, item.bfl)
            .setText(R.id.title2, item.desc)


    }

}
