/*
 * Binds Message items to rows showing content, title, time, teacher name and a circular avatar
 * from t_image, plus a moremsg control whose visibility follows is_read.
 */
package com.lantetec.yuehuweike.adapter

import android.view.View
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.Message
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ImageUtils

import de.hdodenhof.circleimageview.CircleImageView

class DaoShiMSGAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.layout_laosi_msg_item){
    override fun convert(helper: BaseViewHolder, item: Message) {
        val view = helper.getView<TextView>(R.id.content)
        val zankaiBtn = helper.getView<View>(R.id.moremsg)
        val img = helper.getView<CircleImageView>(R.id.image)
        view.text=item.content

        val options = RequestOptions()
        options.error(R.mipmap.ic_launcher)
        // If the avatar fails to load, the launcher icon is shown instead.
        ImageUtils.loadClircleImage(img.context,item.t_image,img,options)

        // Both branches set visibility because recycled rows keep their last state; only is_read
        // equal to "1" shows moremsg, and any other value hides it.
        if (item.is_read == "1"){
            zankaiBtn.visibility = View.VISIBLE
        }else{
            zankaiBtn.visibility = View.GONE
        }
        helper.setText(R.id.title,item.title)
            .setText(R.id.time,item.add_time)
            .setText(R.id.teacher,item.t_name)
    }

}
