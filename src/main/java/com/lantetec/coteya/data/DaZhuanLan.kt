/*
 * Immutable record of String fields plus two lists: courses of XiaoMuLu and tui of TuiJian.
 */
package com.lantetec.coteya.data

/**
 * Only the list references are fixed; the two ArrayLists can still be changed in place.
 */
data class DaZhuanLan(val id:String,val x_name:String,val x_image:String,
                      val status:String,val add_time:String,val type:String,
                      val desc:String,val x_count:String,val content:String,
                      val d_image:String,val course_counts:String,
                      val courses:ArrayList<XiaoMuLu>,val tui:ArrayList<TuiJian>)
