/*
 * Binds Home4 course items into rows. Convert loads the banar image with the launcher icon as the
 * error fallback and turns the sc value into whole minutes. It then writes ke_name, the minute
 * label, bfl and desc into the row's text views.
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

class Home4Adapter(private val context: Context) : BaseQuickAdapter<Home4, BaseViewHolder>(R.layout.layout_home4_item) {
    override fun convert(helper: BaseViewHolder, item: Home4) {
        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)

        ImageUtils.loadImage(context, item.banar, iv_book_img, requestOptions)

        // Values of 60 or less show as 1 minute. Larger values use integer division, so 150
        // becomes 2 and 119 becomes 1.
        var sc = 1


        if (item.sc.toInt() > 60) {
            sc = item.sc.toInt() / 60
        }

        helper.setText(R.id.title, item.ke_name)
            .setText(R.id.time, sc.toString() + "分钟")
            .setText(R.id.base_order_table, item.bfl)
            .setText(R.id.title2, item.desc)

    }

    /**
     * Converts dp to pixels using the screen density, rounding half up through the added 0.5.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
}
