/*
 * Wraps one reassignable, mutable list of ZiLiaoMenu entries under fenlei.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

data class XueXiZiLiaoMenu (
    var fenlei: ArrayList<ZiLiaoMenu>
)
