/*
 * Drives the app through the host the way a user meets each feature: start-up setup, the splash
 * and its launch ad, connecting and disconnecting through the result screen, the connection timer,
 * server choice, native ads, returning from the background, and the back key. Tests wait with
 * runUntil or runUntilTop wherever they can, and use fixed runs only where nothing can be watched.
 */
package com.valsator.freevpn

import ad.placement.Placement
import android.app.NotificationManager
import android.view.View
import app.ad.AdManager
import app.server.VpnManager
import com.github.shadowsocks.Core
import com.google.android.gms.ads.AdActivity
import com.valsator.freevpn.ui.loading.LoadingActivity
import com.valsator.freevpn.ui.main.MainActivity
import com.valsator.freevpn.ui.result.ResultActivity
import com.valsator.freevpn.ui.server.ServerActivity
import modules.vpn.core.service.ConnectState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** One test a job, as a user meets it. */
class JobsTest : AppTest() {
    @Test
    fun appStartSetsUpChannelsAclAndPlacements() {
        val channels = host.app.getSystemService(NotificationManager::class.java).notificationChannels
        // The ids are sorted so that the check does not depend on the order the channels come back
        // in.
        assertEquals(
            listOf("service-proxy", "service-subscription", "service-transproxy", "service-vpn"),
            channels.map { it.id }.sorted()
        )
        // Start-up has already written the ACL file to no-backup storage, and it contains a
        // proxy_all section.
        assertTrue(File(Core.deviceStorage.noBackupFilesDir, "default.acl").readText().contains("[proxy_all]"))
        // Every Placement value has a state, with none missing and none extra.
        assertEquals(Placement.values().toSet(), AdManager.placeStates.keys)
    }

    @Test
    fun splashSpeedsUpToTheLaunchAdThenOpensMain() {
        host.launch()
        // The bar's full run is 16.2 s; once 2.5 s passed and the ad request ended it takes 0.9 s.
        host.runUntilTop(AdActivity::class.java, 5000).onBackPressed()
        host.runUntilTop(MainActivity::class.java)
        assertTrue(events().contains("event loading_cold"))
    }

    @Test
    fun connectGoesThroughConnectingToConnectedAndTheResult() {
        val main = openMain()
        tapConnect(main, android.app.Activity.RESULT_OK)
        // Right after consent, and before the Connect ad is closed, the button reads Connecting…
        // and the progress text is visible.
        assertEquals("Connecting…", main.binding.connectState.text)
        assertEquals(View.VISIBLE, main.binding.connectingProgress.visibility)
        closeAd()
        assertEquals("Connected", main.binding.connectState.text)
        val result = host.runUntilTop(ResultActivity::class.java)
        assertEquals("Connected successfully", result.binding.resultText.text)
    }

    @Test
    fun disconnectGoesThroughStoppingToTheDisconnectedResult() {
        val main = openMain()
        connect(main).onBackPressed()
        host.runUntilTop(MainActivity::class.java)
        host.run(1000)
        main.binding.connectState.performClick()
        host.step()
        assertEquals("Disconnecting…", main.binding.connectState.text)
        closeAd()
        val result = host.runUntilTop(ResultActivity::class.java)
        assertEquals("Disconnected", result.binding.resultText.text)
        // vpnState is already Stopped while the result shows; main reads Connect with the timer
        // reset only after going back and 1.5 s.
        assertEquals(ConnectState.Stopped, main.viewModel.vpnState.value)
        result.onBackPressed()
        host.run(1500)
        assertEquals("Connect", main.binding.connectState.text)
        assertEquals("00:00:00", main.binding.connectTime.text)
    }

    @Test
    fun timerCountsWhileConnected() {
        val main = openMain()
        connect(main).onBackPressed()
        // The timer reaches 00:00:03 within 5 s of returning to main.
        host.runUntil(5000) { main.binding.connectTime.text == "00:00:03" }
        main.binding.connectState.performClick()
        closeAd()
        host.runUntilTop(ResultActivity::class.java).onBackPressed()
        host.runUntil { main.binding.connectState.text == "Connect" }
        main.binding.connectState.performClick()
        closeAd()
        host.runUntilTop(ResultActivity::class.java).onBackPressed()
        // After a disconnect and a fresh connect the timer starts again from zero, so 00:00:01
        // shows instead of a continued count.
        host.runUntil(5000) { main.binding.connectTime.text == "00:00:01" }
    }

    @Test
    fun choosingAServerOnTheListShowsItOnMain() {
        val main = openMain()
        main.binding.serverName.performClick()
        val list = host.runUntilTop(ServerActivity::class.java)
        host.run(200)
        // The smart row starts out selected, with resetApp choosing FASTEST, and the list holds
        // the three remote servers.
        assertTrue(list.binding.smartServer.root.isSelected)
        assertEquals(3, list.binding.serverList.adapter!!.itemCount)
        // Position 1 is the second remote server, whose display name main then shows.
        list.binding.serverList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        host.runUntilTop(MainActivity::class.java)
        assertEquals("Germany-Loopback B", main.binding.serverName.text)
    }

    @Test
    fun resultScreenShowsTheServerAndTheResultAd() {
        val result = connect(openMain())
        val server = VpnManager.currentServer!!
        // The result's native ad loads by itself; the wait ends once its Test ad text shows in the
        // container.
        host.runUntil { AppHost.texts(result.binding.adContainer).contains("Test ad") }
        assertEquals(listOf(server.country, server.city, "IP:${server.ip}"),
            listOf(result.binding.serverCountry.text, result.binding.serverCity.text, result.binding.ip.text))
        assertTrue(events().contains("event outcome_link"))
        result.binding.back.performClick()
        host.runUntilTop(MainActivity::class.java)
    }

    @Test
    fun mainShowsTheHomeNativeAd() {
        val main = openMain()
        host.runUntil { AppHost.texts(main.binding.adContainer).contains("Test ad") }
    }

    @Test
    fun returningToTheForegroundOpensTheSplash() {
        val main = openMain()
        host.background()
        host.foreground()
        host.runUntilTop(LoadingActivity::class.java)
        closeAd()
        assertSame(main, host.runUntilTop(MainActivity::class.java))
    }

    @Test
    fun backKeysKeepSplashAndMain() {
        host.launch()
        host.top.onBackPressed()
        assertFalse(host.top.isFinishing)
        closeAd()
        val main = host.runUntilTop(MainActivity::class.java)
        main.onBackPressed()
        host.step()
        assertFalse(main.isFinishing)
    }
}
