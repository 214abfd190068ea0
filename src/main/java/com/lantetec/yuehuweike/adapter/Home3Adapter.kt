/*
 * Binds TongLan items into fixed-width grid cells. Each convert call first sizes the row to a
 * third of the screen width after subtracting a margin. It then loads x_image through ImageUtils,
 * with the launcher icon as the error image, and fills the title and count text. The constructor
 * Context is used for the image load and for the dp-to-pixel conversion.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.TongLan
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class Home3Adapter(private val context: Context) : BaseQuickAdapter<TongLan, BaseViewHolder>(R.layout.layout_home3_item) {
    override fun convert(helper: BaseViewHolder, item: TongLan) {
        val iv_book_img = helper.getView<ImageView>(R.id.iv_book_img)
       var requestOptions = RequestOptions()
        val layoutParams = helper.itemView.layoutParams
        // The 40 dp margin is converted to pixels before dividing by three. For example, a 1080 px
        // screen at density 3 gives (1080 - 120) / 3 = 320 px per cell.
        layoutParams.width = (ScreenUtils.getScreenWidth() - dip2px(40f)) / 3
        helper.itemView.layoutParams = layoutParams
        requestOptions = requestOptions.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(
            context,
            item.x_image,
            iv_book_img,
            requestOptions
        )

        helper.setText(R.id.title, item.x_name)
            .setText(R.id.base_order_table, item.x_count)

    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel. For example, 40 dp at density 2.625 is 105.0 + 0.5, which gives 105.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
}
