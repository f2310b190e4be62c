// Stand-in for the ads SDK's native loader builder: H3 takes the loaded-ad listener, h4 the ad
// listener, b builds the loader.
package c.e.b.c.h.a

import android.os.Handler

class qs(private val client: Handler, private val adUnitId: String) {
    private var onNative: o90? = null
    private var onAd: pq? = null

    fun H3(listener: o90) {
        onNative = listener
    }

    fun h4(listener: pq) {
        onAd = listener
    }

    fun b() = vu(wu(client, adUnitId, onNative, onAd))
}
