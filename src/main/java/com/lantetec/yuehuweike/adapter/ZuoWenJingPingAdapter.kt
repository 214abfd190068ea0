/*
 * Binds each ZuoWen to a row with its user_tmp_name, an evaluated marker and a download-state
 * label. It registers the download view as a child click target, so taps on it reach the adapter's
 * child-click listener.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ZuoWen
import com.lantetec.yuehuweike.R

class  ZuoWenJingPingAdapter : BaseQuickAdapter<ZuoWen, BaseViewHolder>(R.layout.layout_zuowenjingping_item) {
    override fun convert(helper: BaseViewHolder, item: ZuoWen) {

        val ispingjia = helper.getView<ImageView>(R.id.ispingjia)
        val isxiazt = helper.getView<TextView>(R.id.isxiazt)
        // Selected only when is_ping is exactly "1".
        ispingjia.isSelected = item.is_ping == "1"

        // Only "2" counts as downloaded; any other value, null included, shows 未下载.
        if (item.user_down == "2") {
            isxiazt.isSelected = true
            isxiazt.text = "已下载"
        } else {
            isxiazt.isSelected = false
            isxiazt.text = "未下载"
        }
        helper.setText(R.id.title, item.user_tmp_name)
            .addOnClickListener(R.id.download)
    }
}
