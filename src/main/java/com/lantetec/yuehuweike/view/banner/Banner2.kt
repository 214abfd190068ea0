package com.lantetec.yuehuweike.view.banner

import android.content.Context
import android.util.AttributeSet
import com.youth.banner.Banner

/** The home page's banner (fragment_home: cb_banner_my, cb_banner_1, cb_banner_2). */
class Banner2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Banner(context, attrs)
