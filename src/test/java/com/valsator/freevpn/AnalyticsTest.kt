/*
 * Opens the main screen once, then reads the analytics calls that Robolectric's ShadowLog caught
 * under the FirebaseAnalytics tag.
 */
package com.valsator.freevpn

import app.server.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

/** Alone in its class: analytics records the first open once per process. */
class AnalyticsTest : AppTest() {
    @Test
    fun firstOpenIsRecordedOnceWithTheDeviceCountryAndEventsAreLogged() {
        openMain()
        val country = Locale.getDefault().country
        // The locale's country is stored as nation and sent as the nation_device user property;
        // first_open appears exactly once, alongside the cold-loading and homepage events.
        assertEquals(country, PrefsStore.prefs.getString("nation", null))
        assertTrue(events().contains("user property nation_device=$country"))
        assertEquals(1, events().count { it == "event first_open" })
        assertTrue(events().containsAll(listOf("event loading_cold", "event homepage_showup")))
    }
}
