/*
 * Mutable record of three non-null strings: id, title and reading_name.
 */
package com.lantetec.coteya.data

data class YueDuTwo(
        var id:String,
        var title:String,
        var reading_name:String
)
