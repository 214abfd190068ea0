/*
 * Holds three non-null String values; generated equals compares all three.
 */
package com.lantetec.coteya.data

data class Home7(
    var id: String,
    var t_name: String,
    var t_image: String,
) {
}
