/*
 * Immutable value of five strings; copy() is the only way to get a changed one.
 */
package com.lantetec.coteya.data

data class Teacher(
    val id: String,
    val t_name: String,
    val t_title: String,
    val t_content: String,
    val t_image: String
)
