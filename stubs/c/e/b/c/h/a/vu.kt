// Stand-in for the ads SDK's native loader: t1 loads for a request.
package c.e.b.c.h.a

class vu(private val target: wu) {
    fun t1(request: lu) = target.load()
}
