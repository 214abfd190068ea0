/*
 * Groups a mutable ArrayList of Sign_month entries with point and sign_day strings.
 */
package com.lantetec.coteya.data

data class QianDao(
    var days: ArrayList<Sign_month>,
    var point: String,
    var sign_day: String)
