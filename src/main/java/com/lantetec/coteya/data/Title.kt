/*
 * Holds an id and a title string, both mutable.
 */
package com.lantetec.coteya.data

data class Title(
    var id: String,
    var title: String)
