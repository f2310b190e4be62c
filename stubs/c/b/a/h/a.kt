// Stand-in for the VPN core's service binder: holds the VPN state and tells each registered
// callback of every change, on the main thread.
package c.b.a.h

import android.os.Handler
import android.os.Looper
import modules.vpn.core.service.ConnectState
import java.util.concurrent.CopyOnWriteArraySet

class a private constructor() {
    /** The state's ordinal in ConnectState. */
    @Volatile
    var state = ConnectState.Idle.ordinal
        private set
    private val callbacks = CopyOnWriteArraySet<(ConnectState, String?) -> Unit>()

    internal fun register(callback: (ConnectState, String?) -> Unit) {
        callbacks += callback
    }

    /** Unregisters a callback. */
    fun x0(callback: (ConnectState, String?) -> Unit) {
        callbacks -= callback
    }

    /** Stops bandwidth reports to a callback; the stand-in sends none. */
    fun q4(callback: (ConnectState, String?) -> Unit) {}

    internal fun report(newState: ConnectState, message: String? = null) {
        state = newState.ordinal
        Handler(Looper.getMainLooper()).post { callbacks.forEach { it(newState, message) } }
    }

    companion object {
        val instance = a()
    }
}
