/*
 * Holds five non-null String values; equals and hashCode follow any reassignment.
 */
package com.lantetec.coteya.data

data class Home8(
    var id: String,
    var t_name: String,
    var t_title: String,
    var t_image: String,
    var p_name: String,
) {
}
