// Stand-in for the VPN core's service connection: hands the stand-in service to the callback
// and passes the service's state reports on to it.
package c.b.a.h

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import modules.vpn.core.service.ConnectState
import c.b.a.h.a as Service

class c : BoundFlag(), ServiceConnection, IBinder.DeathRecipient {
    interface a {
        /** The state changed. */
        fun c(state: ConnectState, msg: String?, sts: String?)
        /** Traffic of a profile. */
        fun o0(id: Long, stats: e)
        /** Traffic of a profile was stored. */
        fun X(id: Long)
        /** The service is connected. */
        fun d(service: Service)
        /** The service is disconnected. */
        fun a()
        /** The service died. */
        fun b()
    }

    /** [d] is registered with the service. */
    var b = false
    var c: a? = null
    /** The callback the service reports to. */
    val d: (ConnectState, String?) -> Unit = { state, msg -> c?.c(state, msg, null) }
    var e: IBinder? = null
    var f: Service? = null
    /** Listening for the binder's death. */
    var g = false

    fun a(context: Context, callback: a) {
        c = callback
        val service = Service.instance
        service.register(d)
        b = true
        f = service
        callback.d(service)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {}

    override fun onServiceDisconnected(name: ComponentName?) {
        f = null
        c?.a()
    }

    override fun binderDied() {
        c?.b()
    }
}
