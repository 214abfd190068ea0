/*
 * Mutable record of four strings; equals, hashCode and copy cover all four.
 */
package com.lantetec.coteya.data

data class User(
    var username: String,
    var avatar: String,
    var mobile: String,
    var title: String,
)
