/*
 * Callback interface with a single no-argument click notification.
 */
package com.lantetec.yuehuweike.listener

interface TouPingListener {
    fun toupingClick()
}
