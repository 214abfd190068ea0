/*
 * Holds a count, stored as a string, with a mutable ArrayList of YueDuTwo entries.
 */
package com.lantetec.coteya.data

data class YueDuList(
        var count:String,
        var data : ArrayList<YueDuTwo>
)
