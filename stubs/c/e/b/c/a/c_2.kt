// Stand-in for the ads SDK's ad listener: N on a click, c on a failed load, d on a load.
package c.e.b.c.a

abstract class c_2 {
    open fun N() {}
    open fun c(error: l) {}
    open fun d() {}
}
