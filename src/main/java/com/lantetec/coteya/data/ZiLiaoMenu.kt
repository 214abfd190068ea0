package com.lantetec.coteya.data

/**
 * 资料文件夹
 */
data class ZiLiaoMenu(
    val id : String,
    val f_name : String,
    var isselector : Boolean
)
