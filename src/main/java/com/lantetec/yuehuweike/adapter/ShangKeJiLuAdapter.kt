/*
 * Binds ShangKeJiLu learning-record rows in layout_shangkejilu_item: a type code picks a Chinese
 * label, and time, title and teacher name fill the other views.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ShangKeJiLu
import com.lantetec.yuehuweike.R

class ShangKeJiLuAdapter():BaseQuickAdapter<ShangKeJiLu,BaseViewHolder>(R.layout.layout_shangkejilu_item){
    override fun convert(helper: BaseViewHolder, item: ShangKeJiLu) {
        val view = helper.getView<TextView>(R.id.type)
        // Codes outside "0" to "4" match no branch and leave the view's text as it already was.
        when(item.type){
            "0" ->  view.text = "听写"
            "1" ->  view.text = "背诵"
            "2" ->  view.text = "阅读"
            "3" ->  view.text = "在线辅导"
            "4" ->  view.text = "课程学习"
        }
        // The teacher line is t_name after the fixed label 授课老师.
        helper.setText(R.id.time,item.learn_time)
            .setText(R.id.title,item.title)
            .setText(R.id.teacher,"授课老师："+item.t_name)
    }
}
