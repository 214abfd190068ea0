/*
 * Immutable record of seven strings; course_counts is text, so no numeric checks apply.
 */
package com.lantetec.coteya.data

data class XiaoMuLu(
    val id: String,
    val ke_name: String,
    val type: String,
    val bfl: String,
    val banar: String,
    val desc: String,
    val course_counts: String
)
