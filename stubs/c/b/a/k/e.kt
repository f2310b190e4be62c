// Stand-in for the VPN core's profile: one server's connection settings.
package c.b.a.k

class e {
    /** Id. */
    var p = 0L
    /** User order. */
    var I = 0L
    /** Name. */
    var q: String? = null
    /** Remote port. */
    var s = 8388
    var x = false
    var y = false
    var host = ""
    var method = ""
    var password = ""
    var dns = ""

    fun c(host: String) { this.host = host }
    fun e(method: String) { this.method = method }
    fun i(password: String) { this.password = password }
    fun d(dns: String) { this.dns = dns }
}
