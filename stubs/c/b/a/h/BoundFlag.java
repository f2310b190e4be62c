// Part of the VPN core's connection stand-in (c): its field a, true while an Android service is
// bound, is declared here in Java, since Kotlin lets no property share the name of c's nested
// callback interface a.
package c.b.a.h;

public abstract class BoundFlag {
    public boolean a;
}
