/*
 * Holds one record of eight non-null String values, each reassignable after construction.
 */
package com.lantetec.coteya.data

data class Home5(
    var id: String,
    var ke_name: String,
    var banar: String,
    var bfl:String,
    var desc: String,
    var type:String,
    var open: String,
    var sc: String,
) {
}
