/*
 * Holds one sp_course item of Home as eight mutable, non-null String fields.
 */
package com.lantetec.coteya.data

data class Home4(
    var id: String,
    var ke_name:String,
    var banar:String,
    var bfl:String,
    var desc:String,
    var type:String,
    var open:String,
    var sc:String
)
