// Stand-in for the ads SDK's mediation adapter creator; the stand-in mediates nothing.
package c.e.b.c.h.a

class l60
