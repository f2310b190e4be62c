/*
 * Base class for the Robolectric tests. Before each test it resets the app's static activity
 * state, the cold-start flag, the selected server, the VPN listeners and every preference, then
 * builds a fresh host, since these singletons survive from one test to the next. After each test
 * it points remote config back at its original file and puts back the built-in ad config. Its
 * helpers drive common user flows through the host step by step.
 */
package com.valsator.freevpn

import android.app.Activity
import app.activity.ActivityState
import app.ad.AdManager
import app.server.PrefsStore
import app.server.ServerManager
import app.server.VpnManager
import app.server.model.Server
import com.google.android.gms.ads.AdActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valsator.freevpn.ui.main.MainActivity
import com.valsator.freevpn.ui.result.ResultActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.json.JSONObject
import java.io.File
import java.util.Base64

/** Tests run the app as Robolectric starts it; the app's own singletons outlive one test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Rebuilt in resetApp, so every test starts with an empty activity stack and no foreign
     * intents.
     */
    lateinit var host: AppHost

    @Before
    fun resetApp() {
        ActivityState.startedCount = 0
        ActivityState.firstLaunch = true
        ActivityState.isShowingLoading = false
        ActivityState.isMainNavigated = false
        ActivityState.isAdsLoaded = false
        ActivityState.adActivities.clear()
        App.coldStart = true
        ServerManager.selectedServer = Server.FASTEST
        VpnManager.listeners.clear()
        // commit writes synchronously, so the store is already empty when the test begins.
        PrefsStore.prefs.edit().clear().commit()
        host = AppHost()
    }

    @After
    fun restoreConfig() {
        // Undoes restartWith, which points this property at a temporary file.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remoteConfigFile)
        AdManager.encodedConfig = builtInAdConfig
    }

    fun base64(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray())

    /** Restarts the app with these remote-config values published (Base64 where the app decodes). */
    fun restartWith(vararg values: Pair<String, String>) {
        val file = File.createTempFile("remote-config", ".json")
        // Every value is Base64-encoded before it goes into the JSON; for example, "[]" becomes
        // "W10=".
        file.writeText(JSONObject(values.toMap().mapValues { base64(it.value) }).toString())
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        // Calling onCreate again on the same Application reruns start-up so it reads the new
        // values; activities already open are left as they are.
        host.app.onCreate()
    }

    /**
     * Each message logged under this tag is one line, such as "event first_open".
     */
    fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    fun closeAd() = host.runUntilTop(AdActivity::class.java).onBackPressed()

    /** Launches the app and closes the launch ad: the main screen. */
    fun openMain(): MainActivity {
        host.launch()
        closeAd()
        return host.runUntilTop(MainActivity::class.java)
    }

    /** Taps the state button and answers the VPN consent screen. */
    fun tapConnect(main: MainActivity, consent: Int) {
        // The step after the tap lets the host record the consent intent in foreign. Without it,
        // answerForeign would have nothing to remove and would throw.
        host.run(1000)
        main.binding.connectState.performClick()
        host.step()
        host.answerForeign(consent)
        host.run(500)
    }

    /** Taps the state button, gives the VPN consent and closes the Connect ad: the result screen. */
    fun connect(main: MainActivity): ResultActivity {
        tapConnect(main, Activity.RESULT_OK)
        closeAd()
        return host.runUntilTop(ResultActivity::class.java)
    }

    companion object {
        /**
         * Read once when the class loads, before any test changes them, so restoreConfig can put
         * the originals back.
         */
        private val remoteConfigFile = System.getProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        private val builtInAdConfig = AdManager.encodedConfig
    }
}
