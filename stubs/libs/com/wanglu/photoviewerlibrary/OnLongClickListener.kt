// Stand-in for PhotoViewer (com.wanglu.photoviewerlibrary.OnLongClickListener): long press on a shown picture.
package com.wanglu.photoviewerlibrary

import android.view.View

interface OnLongClickListener {
    fun onLongClick(view: View)
}
