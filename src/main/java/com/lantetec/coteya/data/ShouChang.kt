/*
 * Mutable item with two Boolean flags and four strings, all compared by equals.
 */
package com.lantetec.coteya.data

data class ShouChang(
    var id: String,
    var isCheck: Boolean,
    var isShow: Boolean,
    var c_id: String,
    var title: String,
    var cou_type: String
) {
}
