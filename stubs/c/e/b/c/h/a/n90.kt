// Stand-in for the ads SDK's native ad: a holds its assets (i media, t headline, l body, m the
// call-to-action word), c_4 its icon (b_4 the picture). A click goes to the ad listener.
package c.e.b.c.h.a

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import c.e.b.c.a.z.b

class n90(adUnitId: String, private val onAd: pq?) : b() {
    val a = Assets(adUnitId)
    val c_4 = Icon(ColorDrawable(Color.parseColor("#FF9800")))

    internal fun click() {
        onAd?.listener?.N()
    }

    class Assets(private val adUnitId: String) {
        fun i(): Drawable? = ColorDrawable(Color.parseColor("#1F4E9C"))
        fun t(): String? = "Test ad"
        fun l(): String? = "Ad unit $adUnitId"
        fun m(): String? = "Open"
    }

    class Icon(val b_4: Drawable?)
}
