package com.lantetec.yuehuweike.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.yuehuweike.R

/**
 * A teacher's labels (t_title), one line each.
 */
class TeacherBiaoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_teacher_biao_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // The item is the label text itself and is shown as is.
        helper.setText(R.id.title, item)
    }
}
