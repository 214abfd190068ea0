/*
 * Holds one record of string ids and timestamps; only teacherName, time and img are var, so only
 * they can change after construction.
 */
package com.lantetec.coteya.data

data class FuDaoLiaotList(
    val id: String,
    val add_time: String,
    var teacherName: String,
    val edit_time: String,
    val path: String,
    val zaixianfudao_list_id: String,
    val status: String,
    val name: String,
   var time:Int,
    var img:String,
    val type: String
)
