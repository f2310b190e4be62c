// Stand-in for the ads SDK's request builder: d holds the test device ids.
package c.e.b.c.h.a

class ku {
    val d = HashSet<String>()
}
