/*
 * Mutable record of three non-null strings: id, open and title.
 */
package com.lantetec.coteya.data

data class ZaiXianFuDao(
        var id:String,
        var open:String,
        var title:String
)
