/*
 * Mutable record of three non-null strings: an id, open and c_name.
 */
package com.lantetec.coteya.data

data class YueDuHome(
        var id:String,
        var open:String,
        var c_name:String
)
