/*
 * Holds id and recite_content strings and is Serializable for Java serialization.
 */
package com.lantetec.coteya.data

import java.io.Serializable

data class BeiSongDetail(var id: String, var recite_content: String) : Serializable
