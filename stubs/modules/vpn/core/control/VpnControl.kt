// Stand-in for the VPN core's service control. With the selected profile the service reports
// Connecting then Connected; the core's CLOSE broadcast makes it report Stopping then Stopped.
// No tunnel is opened.
package modules.vpn.core.control

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import c.b.a.h.a
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.PrivateDatabase
import modules.vpn.core.service.ConnectState

object VpnControl {
    private const val CLOSE = "com.github.shadowsocks.CLOSE"
    /** Where the CLOSE receiver is registered, while it is. */
    private var receiverContext: Context? = null

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            receiverContext?.unregisterReceiver(this)
            receiverContext = null
            a.instance.report(ConnectState.Stopping)
            a.instance.report(ConnectState.Stopped)
        }
    }

    fun startService() {
        val service = a.instance
        if (PrivateDatabase.r().f(c.b.a.m.a.selected) == null) {
            service.report(ConnectState.Stopped, "No profile selected")
            return
        }
        if (receiverContext !== Core.app) {
            val filter = IntentFilter(CLOSE)
            if (Build.VERSION.SDK_INT >= 33) {
                Core.app.registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                Core.app.registerReceiver(closeReceiver, filter)
            }
            receiverContext = Core.app
        }
        service.report(ConnectState.Connecting)
        service.report(ConnectState.Connected)
    }
}
