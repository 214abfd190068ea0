/*
 * Value object of string fields, a read-only integer chapter_key and a KechengMuLu list.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

/**
 * The chapters reference is fixed, yet the contents of its ArrayList can still change.
 */
data class KeChengDetailsOne(
    val id: String,
    val ke_name: String,
    val banar: String,
    val type: String,
    val desc: String,
    val mem_counts: String,
    val content: String,
    val chapter_counts: String,
    val chapter_key: Int,
    val chapters: ArrayList<KechengMuLu>
)
