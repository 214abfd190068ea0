/*
 * Callback interface that reports success together with a string type value.
 */
package com.lantetec.yuehuweike.listener

interface ShouChangListeners {
    fun shouChangSuccess(type:String)

}
