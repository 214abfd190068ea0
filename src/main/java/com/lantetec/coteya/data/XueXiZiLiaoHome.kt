/*
 * Holds three reassignable String properties: id, open and lean_name.
 */
package com.lantetec.coteya.data

data class XueXiZiLiaoHome (
    var id:String,
    var open:String,
    var lean_name:String
)
