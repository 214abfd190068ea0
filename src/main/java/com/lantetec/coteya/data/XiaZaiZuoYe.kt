/*
 * Immutable pair of id and zuoye strings; equal only when both match.
 */
package com.lantetec.coteya.data

data class XiaZaiZuoYe(
    val id: String,
    val zuoye: String
)
