// Stand-in for the ads SDK's native loader request for one ad unit: d makes its builder.
package c.e.b.c.h.a

import android.content.Context
import android.os.Handler

class sr(private val client: Handler, context: Context, private val adUnitId: String, adapters: l60) {
    fun d(context: Context, flag: Boolean) = qs(client, adUnitId)
}
