// Stand-in for the ads SDK's full-screen content callback: a on a click, b on dismissal, c when
// the ad shows.
package c.e.b.c.a

abstract class k_2 {
    open fun a() {}
    open fun b() {}
    open fun c() {}
}
