// Stand-in for the ads SDK's native ad view: holds the asset views; once the ad is set, its
// call-to-action reports a click to the ad's listener.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import c.e.b.c.a.z.b
import c.e.b.c.h.a.n90

class NativeAdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var iconView: View? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    /** The media view shows its content itself. */
    fun setMediaView(view: MediaView) {}

    fun setNativeAd(ad: b) {
        // Only a call-to-action view set beforehand reports clicks, unlike the real view, which
        // tracks all its asset views.
        callToActionView?.setOnClickListener { (ad as n90).click() }
    }
}
