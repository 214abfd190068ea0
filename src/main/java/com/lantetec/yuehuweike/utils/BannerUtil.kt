/*
 * Configures a Banner2 carousel from a list of Banner items using the youth banner library. Both
 * methods use the default transition, autoplay every 3000 ms and a centered indicator. Each method
 * sets the images and a BannerImageLoader before calling start.
 */
package com.lantetec.yuehuweike.utils

import android.content.Context
import com.lantetec.coteya.data.Banner
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.view.banner.Banner2
import com.lantetec.yuehuweike.view.banner.BannerImageLoader
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

object BannerUtil {
    var type:String? = null
    fun initBanner(banners:List<Banner>, cb_banner:Banner2, context: Context){
        cb_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerImageLoader())
        //设置Banner动画效果
        cb_banner.setBannerAnimation(Transformer.Default)
        //设置自动轮播
        cb_banner.isAutoPlay(true)
        //设置延时时间
        cb_banner.setDelayTime(3000)
        //设置指示器的位置,小点点，居中显示
        cb_banner.setIndicatorGravity(BannerConfig.CENTER)
        //设置点击事件
        cb_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                val bg_id = banners[position].id
           }
        })
        // start is called only after every setter, so the carousel begins with its images, loader,
        // timing and click listener already in place.
        cb_banner.start()

    }

    fun initBanner2(banners:List<Banner>, cb_banner:Banner2, activity: BaseActivity){
        // Identical to initBanner apart from passing style value 0 rather than CIRCLE_INDICATOR.
        cb_banner.setBannerStyle(0)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerImageLoader())
        //设置Banner动画效果
        cb_banner.setBannerAnimation(Transformer.Default)
        //设置自动轮播
        cb_banner.isAutoPlay(true)
        //设置延时时间
        cb_banner.setDelayTime(3000)
        //设置指示器的位置,小点点，居中显示
        cb_banner.setIndicatorGravity(BannerConfig.CENTER)
        //设置点击事件
        cb_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                val bg_id = banners[position].id

            }
        })
        cb_banner.start()

    }

}
