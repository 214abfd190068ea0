/*
 * Binds BeiSongHome items to list rows, each with one of five fixed images and its c_name as text.
 */
package com.lantetec.yuehuweike.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.BeiSongHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

class BeiSongAdapter : BaseQuickAdapter<BeiSongHome, BaseViewHolder>(R.layout.layout_beisong_home_item){
    override fun convert(helper: BaseViewHolder, item: BeiSongHome) {
        val img = helper.getView<ImageView>(R.id.image)
        val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        // The image follows row position, not item data, so rows cycle through menut1 to menut5:
        // position 7 gives 7 % 5 = 2, which picks menut3.
        when(helper.layoutPosition % 5){
            0->{
                ImageUtils.loadRedisImage(img.context,R.mipmap.menut1,img,options,20)
            }
            1->{
                ImageUtils.loadRedisImage(img.context,R.mipmap.menut2,img,options,20)
            }
            2->{
                ImageUtils.loadRedisImage(img.context,R.mipmap.menut3,img,options,20)
            }
            3->{
                ImageUtils.loadRedisImage(img.context,R.mipmap.menut4,img,options,20)
            }
            4->{
                ImageUtils.loadRedisImage(img.context,R.mipmap.menut5,img,options,20)
            }
        }
        // A line break goes before every opening bracket, ASCII or full-width, and full-width
        // brackets become ASCII, so A（B） shows A, then (B) on the line below.
        helper.setText(R.id.read_number,item.c_name.replace("(","\n(").replace("（","\n(").replace("）",")"))
    }
}
