// Stand-in for the ads SDK's media content: the picture a MediaView shows.
package c.e.b.c.h.a

import android.graphics.drawable.Drawable

class su(val drawable: Drawable?)
