/*
 * Pairs a count string with a mutable ArrayList of BeiSongTwo items.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

data class BeiSongList(var count: String, var data: ArrayList<BeiSongTwo>)
