/*
 * Holds nine strings, all mutable except teacher_id; equality compares every field, including
 * is_read.
 */
package com.lantetec.coteya.data

data class Message(
    var id: String,
    var title: String,
    var content: String,
    var add_time: String,
    var t_image: String,
    val teacher_id: String,
    var t_name: String,
    var is_read: String,
    var zaixianfudao_list_id: String
)
