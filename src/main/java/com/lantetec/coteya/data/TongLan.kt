/*
 * Holds five mutable strings; x_count is a String, so no numeric checks apply.
 */
package com.lantetec.coteya.data

data class TongLan(
    var id: String,
    var x_name: String,
    var x_image: String,
    var desc: String,
    var x_count: String
)
