/*
 * Shows the Connect placement ad, then opens the result screen in connect mode.
 */
package app.activity.connect

import ad.placement.Placement
import com.valsator.freevpn.ui.main.MainActivity
import util.showAdThenPerformAction

internal class ConnectClickAction(val owner: MainActivity) : () -> Unit {
    override fun invoke() {
        owner.showAdThenPerformAction(Placement.Connect, LaunchConnectResult(this))
    }
}
