/*
 * Mutable holder of four String properties, compared and copied by all four.
 */
package com.lantetec.coteya.data

data class
ZuoWenDtl(
    var id: String,
    var composition_content: String,
    var composition_file_url: String,
    var user_collection: String
)
