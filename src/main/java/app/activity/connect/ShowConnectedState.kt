/*
 * Switches the main screen's binding to the connected look: the label, colors and state image
 * change, and both loading indicators are hidden. It then re-enables the controls and stops the
 * loading animation if one exists. The optional onConnected callback runs last, after the UI is
 * updated.
 */
package app.activity.connect

import android.graphics.Color
import android.view.View
import com.valsator.freevpn.R
import com.valsator.freevpn.ui.main.MainActivity

internal class ShowConnectedState(
    private val activity: MainActivity,
    private val onConnected: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        with(activity.binding) {
            connectState.text = activity.getString(R.string.connected)
            connectState.setBackgroundColor(Color.parseColor("#213122"))
            stateImg.setImageResource(R.mipmap.img_state_connected)
            connectTime.setTextColor(Color.parseColor("#323F3E"))
            connectLoading.visibility = View.GONE
            connectingProgress.visibility = View.GONE
        }
        activity.setControlsEnabled(true)
        activity.loadingAnimator?.cancel()
        onConnected?.invoke()
    }
}
