/*
 * Holds id, day and isselector, all as strings, so isselector is not a Boolean.
 */
package com.lantetec.coteya.data

data class QDay(
    var id: String,
    var day: String,
    var isselector: String)
