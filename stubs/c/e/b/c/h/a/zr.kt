// Stand-in for the ads SDK's client registry: a is the instance, c the client that native-ad
// loads answer through, the main thread.
package c.e.b.c.h.a

import android.os.Handler
import android.os.Looper

class zr private constructor() {
    val c: Handler get() = Handler(Looper.getMainLooper())

    companion object {
        val a = zr()
    }
}
