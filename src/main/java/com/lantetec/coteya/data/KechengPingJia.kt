/*
 * Holds five read-only strings; username and avatar stay mutable, so changing them alters
 * equality.
 */
package com.lantetec.coteya.data

data class KechengPingJia(
    val id: String,
    val course_id: String,
    val mem_id: String,
    val add_time: String,
    val content: String,
    var username: String,
    var avatar: String
)
