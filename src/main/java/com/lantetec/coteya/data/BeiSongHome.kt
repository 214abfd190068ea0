/*
 * Holds mutable id, open and c_name strings, with generated equals, hashCode and copy.
 */
package com.lantetec.coteya.data

data class BeiSongHome(var id: String, var open: String, var c_name: String)
