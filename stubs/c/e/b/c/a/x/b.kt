// Stand-in for the ads SDK's interstitial load callback: a on failure, b with the loaded ad.
package c.e.b.c.a.x

import c.e.b.c.a.l

abstract class b {
    open fun a(error: l) {}
    open fun b(ad: a) {}
}
