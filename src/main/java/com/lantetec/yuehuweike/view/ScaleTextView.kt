package com.lantetec.yuehuweike.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A TextView of the player and column headers; the screens only set its text. */
class ScaleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)
