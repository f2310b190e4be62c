// Stand-in for the ads SDK's holder of the loaded-native-ad listener.
package c.e.b.c.h.a

import c.e.b.c.a.z.b

class o90(val listener: b.c_2)
