/*
 * Pairs a count string with a list of ZuoWenTwo rows.
 */
package com.lantetec.coteya.data

data class ZuoWenList (
    var count: String,
    var data:ArrayList<ZuoWenTwo>
)
