package com.lantetec.yuehuweike.view.banner

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lantetec.coteya.data.Banner
import com.lantetec.yuehuweike.R
import com.youth.banner.loader.ImageLoader

/** Draws a banner page: the image at the page's com.lantetec.coteya.data.Banner path. */
class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // path must be a Banner, or the cast throws. The launcher icon is shown when loading
        // fails.
        Glide.with(context).load((path as Banner).path).error(R.mipmap.ic_launcher).into(imageView)
    }
}
