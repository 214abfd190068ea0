package com.quaranix.baselibrary.ext

import android.view.View

/** Runs method on each click of the view. */
fun View.click(method: () -> Unit) {
    setOnClickListener { method() }
}

/** The same, written click(view) { }. */
@JvmName("clickView")
fun click(view: View, method: () -> Unit) {
    view.click(method)
}
