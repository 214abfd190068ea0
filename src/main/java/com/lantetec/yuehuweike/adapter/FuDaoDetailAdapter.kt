/*
 * Binds fudao items to rows with a title, a time and one of three labels chosen by type; shangke
 * and huifang are registered as child click targets.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.fudao
import com.lantetec.yuehuweike.R

class FuDaoDetailAdapter : BaseQuickAdapter<fudao, BaseViewHolder>(R.layout.layout_wangqi_item){
    override fun convert(helper: BaseViewHolder, item: fudao) {
        val shangke = helper.getView<TextView>(R.id.shangke)
        val weikais = helper.getView<TextView>(R.id.weikais)
        val huifang = helper.getView<TextView>(R.id.huifang)
        // All three labels are hidden first so a recycled row never keeps an earlier item's label;
        // a type other than "1", "2" or "3" leaves all three hidden.
        shangke.visibility = View.GONE
        weikais.visibility = View.GONE
        huifang.visibility = View.GONE
        when(item.type){
            "1"->{
                shangke.visibility = View.VISIBLE
            }
            "2"->{
                weikais.visibility = View.VISIBLE
            }
            "3"->{
                huifang.visibility = View.VISIBLE
            }
        }
        helper.setText(R.id.title,item.title)
            .setText(R.id.time,item.add_time)
            .addOnClickListener(R.id.shangke)
            .addOnClickListener(R.id.huifang)
    }

}
