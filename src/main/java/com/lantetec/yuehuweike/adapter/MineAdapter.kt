/*
 * Binds MineData rows in layout_mine_item: the icon loads through ImageUtils with the launcher
 * mipmap as error image, and title and info fill the title and title2 views.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.MineData
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class MineAdapter(): BaseQuickAdapter<MineData, BaseViewHolder>(R.layout.layout_mine_item) {
    override fun convert(helper: BaseViewHolder, item: MineData) {
       val view = helper.getView<ImageView>(R.id.icon)
       val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        // The Context comes from the ImageView itself, so this adapter takes no Context at
        // construction.
        ImageUtils.loadImage(view.context, item.icon, view, options)
        helper.setText(R.id.title,item.title)
            .setText(R.id.title2, item.info)
    }
}
