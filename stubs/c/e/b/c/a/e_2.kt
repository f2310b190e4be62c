// Stand-in for the ads SDK's ad request and its builder (a).
package c.e.b.c.a

class e_2(val builder: a) {
    class a
}
