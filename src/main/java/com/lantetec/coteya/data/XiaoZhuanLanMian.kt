/*
 * Same fields as XiaoZhuanLan, except that its course list holds KechengMuLu entries instead.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

data class XiaoZhuanLanMian(
    val id:String,//产品ID
    val x_name:String,//标题
    val x_image:String,//图片
    val status:String,
    val add_time:String,//上架时间，
    val type:String,
    val desc:String,
    val x_count:String,
    val content:String,
    val d_image:String,
    val course_counts:String,
    val courses: ArrayList<KechengMuLu>,
    val tui: ArrayList<TuiJian>
)
