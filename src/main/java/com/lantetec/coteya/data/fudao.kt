/*
 * Immutable holder of four Strings, with add_time kept as unparsed text.
 */
package com.lantetec.coteya.data

data class fudao(
    val id: String,
    val add_time: String,
    val title: String,
    val type: String
)
