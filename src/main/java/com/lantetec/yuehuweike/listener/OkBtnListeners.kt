/*
 * Callback interface with two no-argument notifications, ok and close.
 */
package com.lantetec.yuehuweike.listener

interface OkBtnListeners {
    fun ok()
    fun close()
}
