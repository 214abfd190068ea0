/*
 * A function object that returns a newly constructed KeChengMuLuAdapter on each invocation.
 */
package com.lantetec.yuehuweike.activity

import com.lantetec.yuehuweike.adapter.KeChengMuLuAdapter

object KeChengDetailsActivityMuluadapterFactory: () -> KeChengMuLuAdapter {
    override fun invoke(): KeChengMuLuAdapter {
        return KeChengMuLuAdapter()
    }
}
