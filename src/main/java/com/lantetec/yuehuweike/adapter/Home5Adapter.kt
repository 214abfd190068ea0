/*
 * Binds Home5 items with the same steps as Home4Adapter. It loads banar with a launcher-icon error
 * image, turns sc into a whole-minute label, and fills ke_name, bfl and desc.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Home5
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class Home5Adapter(private val context: Context) : BaseQuickAdapter<Home5, BaseViewHolder>(R.layout.layout_home5_item) {
    override fun convert(helper: BaseViewHolder, item: Home5) {
        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        ImageUtils.loadImage(context, item.banar, iv_book_img, requestOptions)

        // Starts at 1, so any sc of 60 or less shows as 1 minute. Above 60, integer division
        // applies: 185 gives 3.
        var sc = 1

        if (item.sc.toInt() > 60) {
            sc = item.sc.toInt() / 60
        }
        helper.setText(R.id.title, item.ke_name)
            .setText(R.id.time, sc.toString()+"分钟")
            .setText(R.id.base_order_table,item.bfl )
            .setText(R.id.title2, item.desc)

    }

    /**
     * Converts dp to pixels by multiplying by the density and truncating after adding 0.5, so the
     * result rounds to the nearest pixel.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
}
