/*
 * Covers the branches around the connect button and the app's lifecycle rules: no network, refused
 * consent, an unreachable server, the result screen's actions, the home ad's rate limit, and what
 * leaving the app does to ad screens and to a connect in progress. Each test starts from a fresh
 * host and reads state through the view model, ActivityState, toasts and logged events.
 */
package com.valsator.freevpn

import android.app.Activity
import android.net.ConnectivityManager
import app.activity.ActivityState
import app.server.ServerManager
import app.server.VpnManager
import app.server.model.Server
import com.google.android.gms.ads.AdActivity
import com.valsator.freevpn.ui.main.MainActivity
import com.valsator.freevpn.ui.result.ResultActivity
import com.valsator.freevpn.ui.server.ServerActivity
import modules.vpn.core.service.ConnectState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The branches of connecting, the result screen's actions and the app's lifecycle rules. */
class MainRulesTest : AppTest() {
    @Test
    fun withoutANetworkAToastShowsAndNothingConnects() {
        val main = openMain()
        // The shadow reports no active default network, so the tap ends in a toast and vpnState
        // stays null.
        shadowOf(host.app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        tapConnect(main, Activity.RESULT_OK)
        assertEquals("No network available", ShadowToast.getTextOfLatestToast())
        assertNull(main.viewModel.vpnState.value)
    }

    @Test
    fun refusedConsentConnectsNothing() {
        val main = openMain()
        host.run(1000)
        main.binding.connectState.performClick()
        // The loading flag goes up at the tap, before consent, and drops once consent is refused;
        // no link_start event follows.
        assertTrue(ActivityState.isShowingLoading)
        host.step()
        host.answerForeign(Activity.RESULT_CANCELED)
        host.run(500)
        assertFalse(ActivityState.isShowingLoading)
        assertNull(main.viewModel.vpnState.value)
        assertFalse(events().contains("event link_start"))
    }

    @Test
    fun withNoReachableServerTheConnectFailsBackToIdle() {
        ServerManager.selectedServer = Server("Nowhere", "Broadcast", "255.255.255.255", false)
        val main = openMain()
        tapConnect(main, Activity.RESULT_OK)
        closeAd()
        host.run(500)
        // Once the Connect ad closes, the failure shows as a toast, the state returns to Idle and
        // the button reads Connect.
        assertEquals("Connection failed, please try again", ShadowToast.getTextOfLatestToast())
        assertEquals(ConnectState.Idle, main.viewModel.vpnState.value)
        assertEquals("Connect", main.binding.connectState.text)
    }

    @Test
    fun changingLocationOnTheResultReconnectsThroughTheChosenServer() {
        val result = connect(openMain())
        // Any server other than the current one. Its serverList index is used as the adapter
        // position, which holds only while the list shows serverList in order.
        val chosen = ServerManager.serverList.first { it != VpnManager.currentServer }
        result.binding.action.performClick()
        val list = host.runUntilTop(ServerActivity::class.java)
        host.run(200)
        list.binding.serverList.findViewHolderForAdapterPosition(ServerManager.serverList.indexOf(chosen))!!
            .itemView.performClick()
        // Choosing on this path shows a Connect ad before the result screen opens again.
        closeAd()
        host.runUntilTop(ResultActivity::class.java)
        assertEquals(chosen, VpnManager.currentServer)
    }

    @Test
    fun protectNetworkOnTheDisconnectedResultConnects() {
        val main = openMain()
        connect(main).onBackPressed()
        host.runUntilTop(MainActivity::class.java)
        host.run(1000)
        main.binding.connectState.performClick()
        closeAd()
        // On the Disconnected result, the action button connects again, and vpnState reaches
        // Connecting.
        host.runUntilTop(ResultActivity::class.java).binding.action.performClick()
        host.runUntil { main.viewModel.vpnState.value == ConnectState.Connecting }
    }

    @Test
    fun theHomeAdShowsAtMostOnceInTenSeconds() {
        val main = openMain()
        val reopen = {
            main.binding.serverName.performClick()
            host.runUntilTop(ServerActivity::class.java).onBackPressed()
            host.runUntilTop(MainActivity::class.java)
        }
        host.runUntil { main.binding.adContainer.childCount > 0 }
        main.binding.adContainer.removeAllViews()
        reopen()
        host.run(1500)
        assertEquals(0, main.binding.adContainer.childCount)
        main.viewModel.startTime -= 10_000
        reopen()
        host.runUntil { main.binding.adContainer.childCount > 0 }
    }

    @Test
    fun leavingTheAppFinishesItsAdScreens() {
        host.launch()
        val ad = host.runUntilTop(AdActivity::class.java)
        // Backgrounding with the launch ad on top finishes the ad activity.
        host.background()
        assertTrue(ad.isFinishing)
    }

    @Test
    fun leavingMainWhileConnectingCancelsTheConnect() {
        val main = openMain()
        tapConnect(main, Activity.RESULT_OK)
        // Backgrounding while connecting cancels connectJob and resets vpnState to Idle.
        host.background()
        assertTrue(main.viewModel.connectJob!!.isCancelled)
        assertEquals(ConnectState.Idle, main.viewModel.vpnState.value)
    }
}
