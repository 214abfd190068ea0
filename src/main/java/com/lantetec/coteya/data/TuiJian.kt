/*
 * Immutable record of seven strings; data-class equality compares every field, course_counts
 * included.
 */
package com.lantetec.coteya.data

data class TuiJian(
    val id: String,
    val x_name: String,
    val type: String,
    val x_count: String,
    val x_image: String,
    val desc: String,
    val course_counts: String
)
