/*
 * Callback interface that delivers one boolean flag to its implementer.
 */
package com.lantetec.yuehuweike.listener

interface IsQuAnPingListener {
    fun isQuanPing(isq:Boolean)
}
