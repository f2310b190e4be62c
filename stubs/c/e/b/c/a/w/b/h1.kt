// Stand-in for the ads SDK's logger.
package c.e.b.c.a.w.b

import android.util.Log

object h1 {
    private const val TAG = "Ads"

    fun h(message: String, e: Throwable) = Log.e(TAG, message, e)
    fun k(message: String, e: Throwable) = Log.w(TAG, message, e)
}
