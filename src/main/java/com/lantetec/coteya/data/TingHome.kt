/*
 * Mutable record of three strings, and equality compares id, open and c_name.
 */
package com.lantetec.coteya.data

data class TingHome(
    var id:String,
    var open:String,
    var c_name:String
)
