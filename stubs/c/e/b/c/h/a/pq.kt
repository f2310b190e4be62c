// Stand-in for the ads SDK's holder of the ad listener.
package c.e.b.c.h.a

import c.e.b.c.a.c_2

class pq(val listener: c_2)
