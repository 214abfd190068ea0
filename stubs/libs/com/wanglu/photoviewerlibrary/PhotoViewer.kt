// Stand-in for PhotoViewer (com.wanglu.photoviewerlibrary.PhotoViewer): shows a list of pictures full screen in
// a dialog, one swipeable page each, loaded through the ShowImageViewInterface, opening at the current page and
// growing out of the picture container; a tap closes it, a long press goes to the OnLongClickListener.
package com.wanglu.photoviewerlibrary

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

object PhotoViewer {
    interface ShowImageViewInterface {
        fun show(iv: ImageView, url: String)
    }

    private var urls: List<String> = emptyList()
    private var container: View? = null
    private var createdListener: (() -> Unit)? = null
    private var longClickListener: OnLongClickListener? = null
    private var currentPage = 0
    private var showImage: ShowImageViewInterface? = null

    fun setData(data: ArrayList<String>): PhotoViewer = apply { urls = ArrayList(data) }

    /** The view holding the thumbnails; the viewer opens out of its centre. */
    fun setImgContainer(container: View): PhotoViewer = apply { this.container = container }

    fun setOnPhotoViewerCreatedListener(listener: () -> Unit): PhotoViewer = apply { createdListener = listener }

    fun setOnLongClickListener(listener: OnLongClickListener): PhotoViewer = apply { longClickListener = listener }

    fun setCurrentPage(page: Int): PhotoViewer = apply { currentPage = page }

    fun setShowImageViewInterface(i: ShowImageViewInterface): PhotoViewer = apply { showImage = i }

    fun start(activity: AppCompatActivity) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(activity)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(parent: ViewGroup, position: Int): Any {
                val iv = ImageView(activity)
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                // A tap closes the dialog at once in this stub, with no animation back to the
                // thumbnail as PhotoViewer does on close.
                iv.setOnClickListener { dialog.dismiss() }
                iv.setOnLongClickListener { longClickListener?.onLongClick(it); true }
                parent.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                showImage?.show(iv, urls[position])
                return iv
            }

            override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) = parent.removeView(obj as View)
        }
        pager.currentItem = currentPage
        dialog.setContentView(pager)
        // The stub grows the whole pager out of the container's centre, while PhotoViewer zooms
        // each picture from the position of its own thumbnail inside that container.
        container?.let {
            val at = IntArray(2).also { xy -> it.getLocationOnScreen(xy) }
            pager.pivotX = at[0] + it.width / 2f
            pager.pivotY = at[1] + it.height / 2f
            pager.scaleX = 0.3f
            pager.scaleY = 0.3f
            pager.animate().scaleX(1f).scaleY(1f).duration = 250
        }
        dialog.show()
        createdListener?.invoke()
    }
}
