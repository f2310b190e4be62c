/*
 * Shows a short toast over the main screen saying the connection failed.
 */
package app.activity.connect

import android.widget.Toast
import com.valsator.freevpn.R
import com.valsator.freevpn.ui.main.MainActivity

internal class ConnectFailedToast(private val owner: MainActivity) : () -> Unit {
    override fun invoke() {
        Toast.makeText(owner, R.string.connect_failed, Toast.LENGTH_SHORT).show()
    }
}
