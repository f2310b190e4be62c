// Stand-in for the VPN core's traffic stats; the stand-in reports no traffic.
package c.b.a.h

class e
