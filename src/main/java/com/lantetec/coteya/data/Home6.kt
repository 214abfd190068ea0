/*
 * Holds five non-null String values in a mutable data class.
 */
package com.lantetec.coteya.data

data class Home6(
    var id: String,
    var title: String,
    var t_image: String,
    var open:String,
    var cyrs:String,
) {
}
