package com.lantetec.coteya.data

/**
 * 作文
 */
data class ZuoWen(
    val id : String,
    val user_tmp_name : String,
    val user_path : String,
    val teacher_path : String,
    val teacher_down : String,
    val user_down : String,
    val is_ping : String
)
