// Stand-in for the ads SDK's ad loader: b the context, c_4 the loader, a_4 the request converter.
package c.e.b.c.a

import android.content.Context
import c.e.b.c.h.a.vu
import c.e.b.c.h.a.yq

class d(val b: Context, val c_4: vu, val a_4: yq)
