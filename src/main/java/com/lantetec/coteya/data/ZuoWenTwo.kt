/*
 * Mutable holder of an id, a title and a composition_name, all Strings.
 */
package com.lantetec.coteya.data

data class ZuoWenTwo(
    var id: String,
    var title: String,
    var composition_name: String
)
