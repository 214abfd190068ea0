/*
 * Binds KechengMuLu entries with a media-type icon chosen from type_id and a marker shown only
 * while isPlay is true. It also shows j_name and add_time.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.KechengMuLu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class KeChengOneMuLuAdapter : BaseQuickAdapter<KechengMuLu, BaseViewHolder>(R.layout.layout_kechengmuluone_item) {
    override fun convert(helper: BaseViewHolder, item: KechengMuLu) {

        val tv_isplays = helper.getView<TextView>(R.id.tv_isplays)
        val type_img = helper.getView<ImageView>(R.id.type_img)

        // A null or empty type_id skips icon loading. "0" loads sptype and "1" loads yptype. Any
        // other value also skips the load, leaving whatever image the recycled row last showed.
        if (item.type_id != null && !item.type_id.equals("")) {
            if (item.type_id.equals("0")) {

                ImageUtils.loadImage(type_img.context, R.mipmap.sptype, type_img)

            } else if (item.type_id.equals("1")) {

                ImageUtils.loadImage(type_img.context, R.mipmap.yptype, type_img)
            }
        }

        // Both branches set the visibility, so a recycled row that showed the marker hides it
        // again when its new item is not playing.
        if (item.isPlay) {

            tv_isplays.visibility = View.VISIBLE

        } else {

            tv_isplays.visibility = View.GONE
        }

        helper.setText(R.id.title, item.j_name)
            .setText(R.id.time, item.add_time)
    }



}
