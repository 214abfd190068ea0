/*
 * Binds each study-material tile. The image comes from the row's position rather than the item,
 * cycling through five bundled images drawn with radius 20. The name is reformatted so any
 * parenthesized part starts on its own line.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.XueXiZiLiaoHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class XueXiZiLiaoAdapter : BaseQuickAdapter<XueXiZiLiaoHome, BaseViewHolder>(R.layout.layout_xuexiziliao_item) {
    override fun convert(helper: BaseViewHolder, item: XueXiZiLiaoHome) {
        val img = helper.getView<ImageView>(R.id.icon)
        val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
        // layoutPosition is the row's place in the list, so position 7 gives 7 % 5 = 2 and shows
        // menut3, and any rows above the data shift the cycle.
        when (helper.layoutPosition % 5) {
            0 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut1, imageView = img,rediens = 20, options = options)
            1 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut2, imageView = img, rediens = 20,options = options)
            2 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut3, imageView = img, rediens = 20,options = options)
            3 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut4, imageView = img,rediens = 20, options = options)
            4 -> ImageUtils.loadRedisImage(img.context, R.mipmap.menut5, imageView = img, rediens = 20,options = options)
        }
        // Both "(" and full-width "（" become a newline plus "(", and "）" becomes ")", so 语文（上册）
        // shows 语文 over (上册).
        helper.setText(R.id.num, item.lean_name.replace("(", "\n(").replace("（","\n(").replace("）", ")"))


    }
}
