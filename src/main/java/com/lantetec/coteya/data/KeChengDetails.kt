/*
 * Groups string fields with an integer chapter_key and a KechengMuLu list into one value object.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

/**
 * chapter_key alone is var, so it can be reassigned after construction; every other property is
 * fixed.
 */
data class KeChengDetails(
    val id: String,
    val j_name: String,
    val j_video: String,
    val j_audio: String,
    val j_content: String,
    val open: String,
    val teacher_id: String,
    val add_time: String,
    val course_id: String,
    val t_name: String,
    val t_image: String,
    val p_name: String,
    val chapter_counts: String,
    val mem_counts: String,
    var chapter_key: Int,
    val user_collection: String,
    val chapters: ArrayList<KechengMuLu>
)
