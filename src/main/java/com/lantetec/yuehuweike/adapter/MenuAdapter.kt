/*
 * Binds each Menu to a layout_menu_item row: convert loads the icon through ImageUtils, using the
 * Context passed at construction, then writes the title.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Menu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class MenuAdapter(private val context: Context): BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.layout_menu_item) {
    override fun convert(helper: BaseViewHolder, item: Menu) {
        val view = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
        // The options passed to ImageUtils name the launcher mipmap as the error image for an icon
        // that fails to load.
        options.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(context, item.icon, view, options)
        helper.setText(R.id.title,item.title)
    }
}
