/*
 * A function object that returns a newly constructed KeChengMPingJiaAdapter each time it is
 * invoked.
 */
package com.lantetec.yuehuweike.activity

import com.lantetec.yuehuweike.adapter.KeChengMPingJiaAdapter

object KeChengDetailsActivityPinjiaadapterFactory:()->KeChengMPingJiaAdapter {
    override fun invoke(): KeChengMPingJiaAdapter {
        return KeChengMPingJiaAdapter()
    }
}
