/*
 * Starts ResultActivity through the main screen's vpnLauncher with isConnect set to true, reaching
 * the activity through the owning click action.
 */
package app.activity.connect

import android.content.Intent
import com.valsator.freevpn.ui.result.ResultActivity

internal class LaunchConnectResult(private val owner: ConnectClickAction) : () -> Unit {
    override fun invoke() {
        owner.owner.vpnLauncher.launch(
            Intent(owner.owner, ResultActivity::class.java).apply {
                putExtra("isConnect", true)
            },
            null
        )
    }
}
