/*
 * Holds four mutable strings; data-class equality and copy cover all of them.
 */
package com.lantetec.coteya.data

data class MineData(
    var title:String,
    var icon:String,
    var type:String,
    var info: String)
