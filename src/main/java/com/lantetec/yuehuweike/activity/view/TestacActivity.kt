/*
 * Shows a screen whose whole content is the activity_testac layout, inflated once when the
 * activity is created.
 */
package com.lantetec.yuehuweike.activity.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lantetec.yuehuweike.R

class TestacActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_testac)
    }
}
