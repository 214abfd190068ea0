/*
 * Binds each ZuoWenFHome to a home grid cell with its c_name as the title and an icon picked from
 * the row position, not from the item. The icon cycles through five bundled menu images. Each bind
 * builds a new RequestOptions whose error image is the launcher icon, and
 * ImageUtils.loadRedisImage is always passed 20 as its last argument.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ZuoWenFHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class ZuoWenFAdapter : BaseQuickAdapter<ZuoWenFHome, BaseViewHolder>(R.layout.layout_zuowf_home_item) {

    override fun convert(helper: BaseViewHolder, item: ZuoWenFHome) {
        val view = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        // The remainder picks the image, so positions 0 and 5 both show menu1 and position 7 shows
        // menu3.
        when (helper.layoutPosition % 5) {
            0 ->
                ImageUtils.loadRedisImage(view.context, R.mipmap.menu1, view, options, 20)
            1 ->
                ImageUtils.loadRedisImage(view.context, R.mipmap.menu2, view, options, 20)
            2 ->
                ImageUtils.loadRedisImage(view.context, R.mipmap.menu3, view, options, 20)
            3 ->
                ImageUtils.loadRedisImage(view.context, R.mipmap.menu4, view, options, 20)
            4 ->
                ImageUtils.loadRedisImage(view.context, R.mipmap.menu5, view, options, 20)
        }

        helper.setText(R.id.title, item.c_name)
    }
}
