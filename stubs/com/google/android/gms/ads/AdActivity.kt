// Stand-in for the ads SDK's full-screen ad screen: a tap reports a click to the shown ad's
// callback, closing it (back or finish) reports its dismissal.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import c.e.b.c.a.k_2

class AdActivity : Activity() {
    private var callback: k_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callback = pending
        pending = null
        setContentView(TextView(this).apply {
            text = "Ad"
            textSize = 32f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#1F4E9C"))
            setOnClickListener { callback?.a() }
        })
        callback?.c()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) callback?.b()
    }

    companion object {
        private var pending: k_2? = null

        internal fun show(activity: Activity, callback: k_2?) {
            pending = callback
            activity.startActivity(Intent(activity, AdActivity::class.java))
        }
    }
}
