/*
 * Holds nine read-only strings and a mutable isPlay flag; toggling isPlay changes equals and
 * hashCode.
 */
package com.lantetec.coteya.data

data class KechengMuLu(
    val id: String,
    val j_name: String,
    val j_video: String,
    val j_audio: String,
    val j_content: String,
    val banar: String,
    val add_time: String,
    val course_id: String,
    val type_id: String,
    var isPlay: Boolean
)
