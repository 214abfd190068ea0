/*
 * Renders TingHome categories in layout_ting_home_item. Each row cycles through five menut
 * mipmaps, loaded by ImageUtils.loadRedisImage with the value 20, and shows c_name with any
 * bracketed part moved to its own line.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.TingHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class TingHomeAdapter(): BaseQuickAdapter<TingHome, BaseViewHolder>(R.layout.layout_ting_home_item) {
    override fun convert(helper: BaseViewHolder, item: TingHome) {
        val view = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        // The icon depends on layoutPosition, not on the item, so rows 0 and 5 both show menut1
        // and row 7 shows menut3.
        when (helper.layoutPosition%5) {
            0 ->  ImageUtils.loadRedisImage(view.context, R.mipmap.menut1, view, options,20)
            1 ->  ImageUtils.loadRedisImage(view.context, R.mipmap.menut2, view, options,20)
            2 ->  ImageUtils.loadRedisImage(view.context, R.mipmap.menut3, view, options,20)
            3 ->  ImageUtils.loadRedisImage(view.context, R.mipmap.menut4, view, options,20)
            4 ->  ImageUtils.loadRedisImage(view.context, R.mipmap.menut5, view, options,20)
        }
        // Both half-width and full-width opening brackets become a newline plus "(", and a
        // full-width closing bracket becomes ")", so "语文（上）" shows "语文" above "(上)".
        helper.setText(R.id.num, item.c_name.replace("(","\n(")
            .replace("（","\n(")
            .replace("）",")"))
    }

}
