// Stand-in for the ads SDK's built request.
package c.e.b.c.h.a

class lu(val builder: ku)
