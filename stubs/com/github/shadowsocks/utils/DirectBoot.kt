// Stand-in for the VPN core's DirectBoot helper.
package com.github.shadowsocks.utils

object DirectBoot {
    /** The stand-in counts no traffic, so there is nothing to flush. */
    fun flushTrafficStats() {}
}
