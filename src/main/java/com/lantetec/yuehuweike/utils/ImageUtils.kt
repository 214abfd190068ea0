/*
 * Wraps Glide image loading into ImageViews. Each helper builds a request from the given context
 * and source, optionally merges the caller's RequestOptions, and optionally adds a rounded-corners
 * bitmap transform. Every helper calls dontAnimate before handing the request to the target view.
 */
package com.lantetec.yuehuweike.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView

object ImageUtils {


    /**
     * url is Any? so it takes whatever Glide's load accepts; dontAnimate makes the image appear
     * without a transition.
     */
    fun loadImage(context:Context, url:Any?, imageView:ImageView){
        Glide.with(context).load(url)

                .dontAnimate().into(imageView)
    }

    /**
     * The options argument is applied before dontAnimate, so any animation it sets is overridden.
     */
    fun loadImage(context:Context, url:Any?, imageView:ImageView, options: RequestOptions){
        Glide.with(context).load(url).apply(options)

                .dontAnimate().into(imageView)
    }

    /**
     * No circle transform is applied here; any cropping is left to the CircleImageView target.
     */
    fun loadClircleImage(context:Context, url:Any?, img: CircleImageView){
        Glide.with(context).load(url)

                .dontAnimate().into(img)
    }

    fun loadClircleImage(context:Context, url:Any?, imageView: CircleImageView, options: RequestOptions){
        Glide.with(context).load(url).apply(options)

                .dontAnimate().into(imageView)
    }

    /**
     * The rounding transform is applied after options, so it replaces any transform options already
     * set.
     */
    fun loadRedisImage(context:Context, url:Any?, imageView: ImageView, options: RequestOptions, rediens: Int ){
        Glide.with(context).load(url).apply(options)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(rediens)))
                .dontAnimate().into(imageView)
    }

    /**
     * RoundedCorners takes its radius in pixels, and a new transform is built on each call.
     */
    fun loadRedisImage(context:Context, url:Any?, img: ImageView, radis: Int ){
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(radis)))
                .dontAnimate().into(img)
    }

}
