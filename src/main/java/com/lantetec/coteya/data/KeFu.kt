/*
 * Wraps one reassignable content string in a data class.
 */
package com.lantetec.coteya.data

data class KeFu (
    var content: String
)
