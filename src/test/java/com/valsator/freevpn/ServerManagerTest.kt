/*
 * Checks where the server list comes from: the test remote config supplies three loopback servers.
 * An empty list, text that is not JSON, or a list of non-objects leaves the four built-in servers
 * in place.
 */
package com.valsator.freevpn

import app.server.ServerManager
import org.junit.Assert.assertEquals
import org.junit.Test

class ServerManagerTest : AppTest() {
    private fun ips() = ServerManager.serverList.map { it.ip }

    @Test
    fun remoteServersReplaceTheBuiltInOnes() {
        host.runUntil { ips() == listOf("127.0.0.2", "127.0.0.3", "127.0.0.4") }
        assertEquals("Germany-Loopback B", ServerManager.serverList[1].displayName)
    }

    @Test
    fun anEmptyOrBrokenRemoteListKeepsTheBuiltInServers() {
        for (value in listOf("[]", "not json", "[7]")) {
            restartWith("_server_config" to value)
            host.run(500)
            // The raw value is the assert message, so a failure names the case that broke.
            assertEquals(value, listOf("203.0.113.10", "203.0.113.11", "203.0.113.12", "203.0.113.13"), ips())
        }
    }
}
