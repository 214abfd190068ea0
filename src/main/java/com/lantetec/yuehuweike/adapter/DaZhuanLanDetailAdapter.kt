/*
 * Binds DaMuLu items to cells sized so three fit across the screen width less 40dp, each showing a
 * cover, name, lesson count and read count; the passed context serves only dip2px.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.DaMuLu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class DaZhuanLanDetailAdapter(private val context: Context) : BaseQuickAdapter<DaMuLu, BaseViewHolder>(R.layout.dazhuanlan_mulu_item){
    override fun convert(helper: BaseViewHolder, item: DaMuLu) {
        val img = helper.getView<ImageView>(R.id.image)
        val tvParm = helper.itemView.layoutParams
        // 每项的宽 = (屏幕宽度 - 40dp) / 3
        tvParm.width = (ScreenUtils.getScreenWidth()-dip2px(40f))/3
        // Assigning the params back makes the view use the new width.
        helper.itemView.layoutParams = tvParm
        val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(img.context,item.x_image,img,options)
        helper.setText(R.id.title,item.x_name)
            .setText(R.id.gongnum,"共 ${item.course_counts} 节")
            .setText(R.id.read_number,item.x_count)
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest: 40dp at density 2.75
     * gives 40 × 2.75 + 0.5 = 110.5, truncated to 110.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

}
