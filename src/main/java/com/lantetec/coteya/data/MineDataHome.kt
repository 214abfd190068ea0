/*
 * Holds five mutable strings, from id to add_time, with no parsing or checks.
 */
package com.lantetec.coteya.data

data class MineDataHome(
    var id: String,
    var username: String,
    var avatar: String,
    var mobile: String,
    var add_time: String)
