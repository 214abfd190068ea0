/*
 * Binds each catalogue row by picking a type badge and label from item.type, loading the banner
 * with the launcher icon as the error fallback, and setting the name, lesson total and play count.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.XiaoMuLu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class XiaoZhuanLanDetailAdapter : BaseQuickAdapter<XiaoMuLu, BaseViewHolder>(R.layout.xiaozhuanlan_mulu_item)  {

    override fun convert(helper: BaseViewHolder, item: XiaoMuLu) {
        val icon = helper.getView<ImageView>(R.id.img2)
        val typeicon = helper.getView<ImageView>(R.id.type_img)
        // Only "0" and "1" are handled; any other type leaves the badge and typetext untouched, so
        // a reused row keeps whatever they showed before.
        if (item.type == "0") {
            ImageUtils.loadImage(typeicon.context, R.mipmap.sptype, imageView = typeicon)
            helper.setText(R.id.typetext, "视频")
        } else if (item.type == "1"){
            ImageUtils.loadImage(typeicon.context, R.mipmap.yptype, imageView = typeicon)
            helper.setText(R.id.typetext, "音频")
        }
        val options = RequestOptions()
            .error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(icon.context, item.banar, imageView = icon, options = options)

        helper.setText(R.id.title21, item.ke_name)
            .setText(R.id.gongnum, "共 ${item.course_counts} 节")
            .setText(R.id.num, item.bfl)
    }
}
