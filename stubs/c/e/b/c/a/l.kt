// Stand-in for the ads SDK's load error: a is the error code.
package c.e.b.c.a

class l(val a: Int, val message: String)
