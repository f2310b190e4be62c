/*
 * Wraps Firebase Analytics to log events that have no parameters.
 */
package app.analytics

import app.server.PrefsStore
import com.valsator.freevpn.App
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale

object Analytics {
    val analytics = FirebaseAnalytics.getInstance(App.context)

    init {
        val prefs = PrefsStore.prefs
        val locale = prefs.getString("nation", "")
        // Runs only while no nation is stored: it saves the device's country code, sets it as a
        // user property and logs first_open.
        if (locale.isNullOrEmpty()) {
            val currentLocale = Locale.getDefault()
            val nation = currentLocale.country
            prefs.edit().putString("nation", nation).apply()
            analytics.setUserProperty("nation_device", nation)
            logEvent("first_open")
        }
    }

    fun logEvent(event: String) {
        analytics.logEvent(event, null)
    }
}
