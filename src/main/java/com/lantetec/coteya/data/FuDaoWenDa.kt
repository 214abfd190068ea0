/*
 * Holds one record entirely as strings; every property is read-only, so changes go through the
 * data class copy function.
 */
package com.lantetec.coteya.data

data class FuDaoWenDa(
    val id: String,
    val add_time: String,
    val zaixianfudao_list_id: String,
    val type: String,
    val u_id: String,
    val content: String,
    val status: String,
    val t_name: String,
    val t_image: String,
    val username: String,
    val avatar: String
)
