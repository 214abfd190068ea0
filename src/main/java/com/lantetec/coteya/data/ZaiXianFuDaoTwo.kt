/*
 * Holds one record's id, title and three other fields, all as plain strings.
 */
package com.lantetec.coteya.data

data class ZaiXianFuDaoTwo(
    var id : String,
    var title : String,
    var t_name : String,
    var zaixian_time_start : String,
    var t_image : String
)
