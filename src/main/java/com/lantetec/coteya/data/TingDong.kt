/*
 * Immutable two-string record, and data class equality compares tingdong and w_dong.
 */
package com.lantetec.coteya.data

data class TingDong(
    val tingdong:String,
    val w_dong:String
)
