/*
 * Holds seven mutable string fields; no value is parsed or validated here.
 */
package com.lantetec.coteya.data

data class MyKeCheng(
    var id: String,
    var ke_name: String,
    var type: String,
    var banar: String,
    var learn_time:String,
    var title: String,
    var add_time:String
)
