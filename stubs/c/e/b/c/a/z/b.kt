// Stand-in for the ads SDK's native ad; c_2 hears of a loaded one.
package c.e.b.c.a.z

abstract class b {
    interface c_2 {
        fun a(ad: b)
    }
}
