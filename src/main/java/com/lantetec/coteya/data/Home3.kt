/*
 * Holds a title and an img string, both reassignable var fields.
 */
package com.lantetec.coteya.data

data class Home3(
    var title: String,
    var img:String
)
