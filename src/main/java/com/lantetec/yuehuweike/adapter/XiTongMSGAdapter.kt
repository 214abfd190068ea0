/*
 * Binds each system message row by setting its text and time and collapsing the text to two lines.
 * After layout, it shows the expand toggle only if the text overflowed. The toggle's selected flag
 * records whether the row is expanded, and each tap switches maxLines between 2 and 100 and swaps
 * the label.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Message
import com.lantetec.yuehuweike.R
import com.quaranix.baselibrary.ext.click

class XiTongMSGAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.layout_xitongxiaoxi_item) {
    override fun convert(helper: BaseViewHolder, item: Message) {
        val content  = helper.getView<TextView>(R.id.content)
        val zankanBtn = helper.getView<TextView>(R.id.zankaiBtn)
        content.setText(item.content)
        // A recycled row may have been expanded: it starts collapsed, with its label to match
        content.maxLines = 2
        zankanBtn.setText("[展开]")

        // Show the expand button only when the last visible line is ellipsized
        content.post {
            var layout = content.layout
            var ellipsisCount = layout.getEllipsisCount(content.lineCount - 1)
            if(ellipsisCount >0) {
                zankanBtn.visibility = View.VISIBLE
                zankanBtn.isSelected = false
            } else {
                zankanBtn.visibility = View.GONE
            }
        }
        zankanBtn.click {
            if (!zankanBtn.isSelected) {
                // 100 lines is the expanded limit, so text longer than that stays clipped even
                // when expanded.
                content.maxLines = 100
                zankanBtn.isSelected = true
                zankanBtn.setText("[收起]")
            } else {
                content.maxLines = 2
                zankanBtn.isSelected = false
                zankanBtn.setText("[展开]")
            }
        }

        helper.setText(R.id.time, item.add_time)
    }

}
