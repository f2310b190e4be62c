// Stand-in for the ads SDK's request converter: a is the instance, a(context, request) the
// request as the loader takes it.
package c.e.b.c.h.a

import android.content.Context

class yq private constructor() {
    fun a(context: Context, request: lu) = request

    companion object {
        val a = yq()
    }
}
