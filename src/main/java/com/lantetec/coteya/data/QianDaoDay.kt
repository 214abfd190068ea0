/*
 * Holds mostly strings, plus an Int where and an isQiandao list that may be null.
 */
package com.lantetec.coteya.data

data class QianDaoDay(
    var id: String,
    var year: String,
    var yue: String,
    var where:Int,
    var days: String,
    var dqyue: String,
    var isQiandao:ArrayList<String>?)
