/*
 * Mutable record of four strings: id, title, add_time and t_name.
 */
package com.lantetec.coteya.data

data class TingTwo(
    var id:String,
    var title:String,
    var add_time:String,
    var t_name:String
)
