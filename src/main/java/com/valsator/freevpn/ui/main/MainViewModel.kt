/*
 * Runs the VPN connect and disconnect flow and publishes its progress through LiveData. The VPN
 * state comes from onStateChanged, which is called once onActivityCreate has added this model to
 * VpnManager.listeners; onActivityDestroy removes it again. connect runs a minimum wait, two ad
 * requests and connection preparation side by side under a time cap, then starts the service or
 * reports failure.
 */
package com.valsator.freevpn.ui.main

import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import modules.vpn.core.control.VpnControl
import modules.vpn.core.service.ConnectState
import app.ad.AdManager
import ad.placement.Placement
import app.server.VpnManager
import app.server.VpnManager.VpnStateListener
import app.analytics.Analytics
import app.activity.connect.updateTimer
import com.valsator.freevpn.App
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class MainViewModel : ViewModel(), LifecycleObserver, VpnStateListener {
    var startTime = 0L
    val connectResult = MutableLiveData<Int>() //0 成功，1 网络不可用，2 无法连接
    val vpnState = MutableLiveData<ConnectState>()
    val statusMessage = MutableLiveData<String>()
    /**
     * Set back to 0 on every Connected state before the timer coroutine is given this model.
     */
    var connectedSeconds = 0
    var connectJob: Job? = null
    private var timerJob: Job? = null

    override fun onStateChanged(newState: ConnectState) {
        if (newState == ConnectState.Connected) {
            connectedSeconds = 0
            timerJob = viewModelScope.launch {
                updateTimer(this@MainViewModel)
            }
        }
        if (newState == ConnectState.Stopped) {
            timerJob?.cancel()
        }
        vpnState.value = newState
    }

    fun connect() {
        val cm: ConnectivityManager = App.context.getSystemService(ConnectivityManager::class.java)
        // With no active network, the method reports code 1 and returns before logging or touching
        // vpnState.
        if (cm.activeNetwork == null) {
            connectResult.value = 1
            return
        }
        Analytics.logEvent("link_start")

        // Cancelling an earlier attempt keeps a stale coroutine from writing results over this
        // one.
        connectJob?.cancel()
        vpnState.value = ConnectState.Connecting
        connectJob = viewModelScope.launch {
            var connectResultTmp = false
            // Minimum wait, ad loading and VPN preparation run side by side
            withTimeoutOrNull(16200L) {
                launch {
                    delay(2500L)
                }
                launch {
                    val loadSpreadAdJob = AdManager.requestAd(Placement.Connect)
                    loadSpreadAdJob?.join()
                }
                launch {
                    AdManager.requestAd(Placement.Result)
                }
                launch {
                    connectResultTmp = VpnManager.prepareConnect()
                }
            }
            // A false result covers both a failed preparation and one cut off by the timeout.
            if (connectResultTmp) {
                VpnControl.startService()
                connectResult.value = 0
                Analytics.logEvent("link_complete")
                Analytics.logEvent("link_complete_t")
            } else {
                vpnState.value = ConnectState.Idle
                connectResult.value = 2
            }
        }
    }

    fun disconnect() {
        // Stopping is shown at once; later states arrive through onStateChanged.
        vpnState.value = ConnectState.Stopping
        viewModelScope.launch {
            coroutineScope {
                launch {
                    VpnManager.disconnectVpn()
                }
            }
        }
    }


    fun isConnected(): Boolean {
        // This is false while no state has been posted yet.
        return vpnState.value?.started == true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        VpnManager.connection.a(App.context, VpnManager.callback)
        VpnManager.listeners.add(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        VpnManager.listeners.remove(this)
    }

}
