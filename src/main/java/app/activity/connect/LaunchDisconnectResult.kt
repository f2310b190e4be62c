/*
 * Starts ResultActivity through the main screen's vpnLauncher with isConnect set to false,
 * reaching the activity through the owning toggle action.
 */
package app.activity.connect

import android.content.Intent
import com.valsator.freevpn.ui.result.ResultActivity

internal class LaunchDisconnectResult(private val owner: ToggleConnectionAction) : () -> Unit {
    override fun invoke() {
        owner.owner.vpnLauncher.launch(
            Intent(owner.owner, ResultActivity::class.java).apply {
                putExtra("isConnect", false)
            },
            null
        )
    }
}
