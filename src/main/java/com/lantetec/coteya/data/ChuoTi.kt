/*
 * Mutable record of id, c_id and title strings plus isCheck and isShow booleans.
 */
package com.lantetec.coteya.data

data class ChuoTi(
    var id: String, var isCheck: Boolean,
    var isShow: Boolean,
    var c_id: String, var title: String
)
