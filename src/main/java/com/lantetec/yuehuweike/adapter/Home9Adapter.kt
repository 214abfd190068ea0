/*
 * Binds Home9 items into rows whose title cycles through four background and text-color styles by
 * row position. It then shows f_name as the title and z_name as the content. It needs no Context
 * because it only touches views and resources.
 */
package com.lantetec.yuehuweike.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Home9
import com.lantetec.yuehuweike.R

class Home9Adapter : BaseQuickAdapter<Home9, BaseViewHolder>(R.layout.layout_home9_item) {

    override fun convert(helper: BaseViewHolder, item: Home9) {

        val title = helper.getView<TextView>(R.id.title)

        // Positions 0, 4 and 8 get the first style, positions 1, 5 and 9 the second, and so on.
        // Every non-negative position lands in one branch, so a recycled title is restyled each
        // time. A position of -1 gives -1 % 4 = -1, matches no branch, and keeps the previous
        // style.
        when (helper.layoutPosition % 4) {
            0 -> {

                title.setBackgroundResource(R.drawable.bg_radius1)
                title.setTextColor(Color.parseColor("#0864CC"))
            }
            1 -> {

                title.setBackgroundResource(R.drawable.bg_radius2)
                title.setTextColor(Color.parseColor("#30CE31"))
            }
            2 -> {

                title.setBackgroundResource(R.drawable.bg_radius3)
                title.setTextColor(Color.parseColor("#C75B16"))
            }
            3 -> {

                title.setBackgroundResource(R.drawable.bg_radius4)
                title.setTextColor(Color.parseColor("#CD00C9"))
            }
        }


        helper.setText(R.id.title, item.f_name)
            .setText(R.id.conte, item.z_name)

    }
}
