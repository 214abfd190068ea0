/*
 * Holds id, title and recite_name strings; BeiSongList stores these in its data list.
 */
package com.lantetec.coteya.data

data class BeiSongTwo(var id: String, var title: String, var recite_name: String)
