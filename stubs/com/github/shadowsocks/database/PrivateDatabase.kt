// Stand-in for the VPN core's private profile database: profiles are kept in memory for the
// life of the process.
package com.github.shadowsocks.database

import c.b.a.k.e

object PrivateDatabase {
    private val profiles = Profiles()

    /** The profile table. */
    fun r() = profiles

    class Profiles {
        private val rows = LinkedHashMap<Long, e>()
        private var lastId = 0L

        /** The next user order, or null while there is no profile. */
        @Synchronized
        fun e(): Long? = rows.values.maxOfOrNull { it.I }?.plus(1)

        /** Stores the profile under a new id and returns that id. */
        @Synchronized
        fun b(profile: e): Long {
            val id = ++lastId
            rows[id] = profile
            return id
        }

        @Synchronized
        fun f(id: Long): e? = rows[id]
    }
}
