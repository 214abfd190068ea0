package com.lantetec.coteya.data

/**
 * 资料二级目录
 */
data class ZiLiaoTwo(
    var id : String,
    var  z_name : String,
    var  z_url : String
)
