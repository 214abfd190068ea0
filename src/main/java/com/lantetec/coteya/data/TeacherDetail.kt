/*
 * Holds one teacher record: five string fields plus a mutable ArrayList of t_title entries.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

data class TeacherDetail(
    val id:String,
    val t_name:String,
    val t_title:ArrayList<String>,
    val t_content:String,
    val t_image:String,
    val p_name:String
)
