// Stand-in for the ads SDK's interstitial ad. A load answers on the main thread: a blank ad unit
// id fails with error code 1 (invalid request), any other id loads. Shown, the ad opens the
// stand-in AdActivity.
package c.e.b.c.a.x

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import c.e.b.c.a.e_2
import c.e.b.c.a.k_2
import c.e.b.c.a.l
import com.google.android.gms.ads.AdActivity

class a private constructor(val adUnitId: String) {
    private var callback: k_2? = null

    /** Sets the full-screen content callback. */
    fun b(callback: k_2?) {
        this.callback = callback
    }

    /** Shows the ad over the activity. */
    fun d(activity: Activity) {
        AdActivity.show(activity, callback)
    }

    companion object {
        fun a(context: Context, adUnitId: String, request: e_2, callback: b) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isBlank()) callback.a(l(1, "Invalid ad unit id")) else callback.b(a(adUnitId))
            }
        }
    }
}
