/*
 * Mutable pair of a Boolean flag and a title string.
 */
package com.lantetec.coteya.data

data class ShouChangMenu(
    var isCheck: Boolean,
    var title: String
) {
}
