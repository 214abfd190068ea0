/*
 * Binds each reading tile the same way as the study-material tiles: the position picks one of five
 * rounded images, and c_name is split before its parentheses.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.YueDuHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class YueDuAdapter : BaseQuickAdapter<YueDuHome, BaseViewHolder>(R.layout.layout_yuedu_home_item) {
    override fun convert(helper: BaseViewHolder, item: YueDuHome) {
        val img = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
        // The image repeats every five rows, so rows 0 and 5 both get menut1 whatever their
        // content.
        when (helper.layoutPosition % 5) {
            0 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut1, imageView = img,rediens = 20, options = options)
            1 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut2, imageView = img, rediens = 20,options = options)
            2 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut3, imageView = img, rediens = 20,options = options)
            3 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut4, imageView = img,rediens = 20, options = options)
            4 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut5, imageView = img, rediens = 20,options = options)
        }

        // A name with no parenthesis passes through unchanged, while "（" and ")" are normalized to
        // ASCII with the opening one moved to a new line.
        helper.setText(R.id.num, item.c_name.replace("(", "\n(").replace("（","\n(").replace("）", ")"))



    }
}
