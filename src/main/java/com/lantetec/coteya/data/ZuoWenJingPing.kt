/*
 * Read-only holder of string fields and two lists, one of which nests ZuoWen items.
 */
package com.lantetec.coteya.data

data class ZuoWenJingPing(
    val id: String,
    val t_name: String,
    val t_title: ArrayList<String>,
    val po_id: String,
    val t_content: String,
    val t_image: String,
    val username: String,
    val p_name: String,
    val jp_count: String,
    val zuowen: ArrayList<ZuoWen>
)
