/*
 * If a connect was pending, clears the flag and connects directly with no ad. Otherwise it shows
 * the Connect placement ad and then opens the result screen for disconnect.
 */
package app.activity.connect

import ad.placement.Placement
import com.valsator.freevpn.ui.main.MainActivity
import util.showAdThenPerformAction

internal class ToggleConnectionAction(val owner: MainActivity) : () -> Unit {
    override fun invoke() {
        val activity = owner
        if (activity.connectPending) {
            activity.connectPending = false
            activity.viewModel.connect()
        } else {
            activity.showAdThenPerformAction(Placement.Connect, LaunchDisconnectResult(this))
        }
    }
}
