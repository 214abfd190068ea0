/*
 * Immutable record pairing an integer code and a message with a token string.
 */
package com.lantetec.coteya.data

data class YouKeDengLu(
        val code: Int,
        val msg: String,
        val token: String
)
