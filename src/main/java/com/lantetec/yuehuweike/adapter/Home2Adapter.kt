/*
 * Fills one layout_hone2_item row per TongLan item: x_image loads into img2, and x_name, desc and
 * x_count fill the three title views.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.TongLan
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class Home2Adapter(private val context:Context):BaseQuickAdapter<TongLan, BaseViewHolder>(R.layout.layout_hone2_item) {

    override fun convert(helper: BaseViewHolder, item: TongLan) {
        val img2 = helper.getView<ImageView>(R.id.img2)
        val options=RequestOptions()
        // The launcher icon is set as the error image before loadImage, so this load uses it.
        options.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(context,item.x_image,img2, options)
        helper.setText(R.id.title21,item.x_name)
            .setText(R.id.title22,item.desc)
            .setText(R.id.title23,item.x_count)
    }

}
