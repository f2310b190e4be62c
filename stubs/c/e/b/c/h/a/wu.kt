// Stand-in for the ads SDK's native load target: one ad unit and its listeners. A load answers
// through the client: a blank ad unit id fails with error code 1 (invalid request), any other id
// loads an ad. Without a client (the fallback target) nothing answers.
package c.e.b.c.h.a

import android.os.Handler
import c.e.b.c.a.l

class wu(
    private val client: Handler? = null,
    private val adUnitId: String = "",
    private val onNative: o90? = null,
    private val onAd: pq? = null,
) {
    internal fun load() {
        client?.post {
            if (adUnitId.isBlank()) {
                onAd?.listener?.c(l(1, "Invalid ad unit id"))
            } else {
                onNative?.listener?.a(n90(adUnitId, onAd))
                onAd?.listener?.d()
            }
        }
    }
}
