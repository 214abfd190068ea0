/*
 * Mutable pair of two strings; two instances are equal only when both id and add_time match.
 */
package com.lantetec.coteya.data

data class Sign_month(
    var id: String,
    var add_time: String
) {
}
