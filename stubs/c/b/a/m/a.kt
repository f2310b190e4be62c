// Stand-in for the VPN core's profile switch: remembers the profile the service starts with.
package c.b.a.m

object a {
    @Volatile
    var selected = 0L

    fun i(id: Long): Long {
        selected = id
        return id
    }
}
