/*
 * Immutable record of six strings, and equality and hashCode compare all six.
 */
package com.lantetec.coteya.data

data class TeacherPingLun(
    val id:String,
    val teacher_id:String,
    val content:String,
    val add_time:String,
    val username:String,
    val avatar:String
)
