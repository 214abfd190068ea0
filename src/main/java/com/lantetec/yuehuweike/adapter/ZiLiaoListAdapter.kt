/*
 * Binds each ZiLiaoMenu to a list cell a quarter of the screen wide, so four cells fit across. The
 * item whose isselector flag is true gets a selected title and a tinted background. oldPos is only
 * stored and returned through setPos and getPos; convert never reads it, so the highlight changes
 * only when isselector changes and the cells rebind.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.ZiLiaoMenu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity

class ZiLiaoListAdapter(val context: BaseActivity) :
    BaseQuickAdapter<ZiLiaoMenu, BaseViewHolder>(R.layout.layout_ziliaoliebiao_item) {

    /**
     * Position kept for callers; it starts at 0 and is not checked against the item count.
     */
    private var oldPos = 0;

    fun setPos(pos: Int) {
        this.oldPos = pos
    }

    fun getPos(): Int {
        return oldPos;
    }

    override fun convert(helper: BaseViewHolder, item: ZiLiaoMenu) {
        val title = helper.getView<TextView>(R.id.title)
        val layout = helper.getView<View>(R.id.bg)
        val layoutParams = helper.itemView.layoutParams
        // Integer division drops any remainder, so a 1080-pixel-wide screen gives 270-pixel cells.
        layoutParams.width = ScreenUtils.getScreenWidth() / 4
        helper.itemView.layoutParams = layoutParams

        // Every cell sets both the selected and the unselected state, so a recycled view never
        // keeps the previous item's highlight.
        if (item.isselector) {
            title.isSelected = true
            layout.setBackgroundColor(context.getResouseColor(R.color.yuedsc))
        } else {
            title.isSelected = false
            layout.setBackgroundColor(context.getResouseColor(R.color.white))
        }
        helper.setText(R.id.title, item.f_name)

    }
}
