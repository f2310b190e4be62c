// Stand-in for the ads SDK's media view: shows the ad's media content.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import c.e.b.c.h.a.su

class MediaView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setMediaContent(content: su) {
        // Shows only a still drawable as the background, while the real view can also play video.
        background = content.drawable
    }
}
