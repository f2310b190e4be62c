/*
 * Inflates activity_main with no parent and finds each view of the main screen by id once, when
 * the binding is built. The fields have non-null Kotlin types, so a missing id fails with an
 * exception here rather than later at first use.
 */
package app.client.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.valsator.freevpn.R

/** The view binding of activity_main, written by hand. */
class ActivityMainBinding private constructor(private val rootView: View) : ViewBinding {
    val connectState: TextView = rootView.findViewById(R.id.connect_state)
    val stateImg: ImageView = rootView.findViewById(R.id.state_img)
    val connectTime: TextView = rootView.findViewById(R.id.connect_time)
    val connectLoading: ImageView = rootView.findViewById(R.id.connect_loading)
    val connectingProgress: TextView = rootView.findViewById(R.id.connecting_progress)
    val serverName: TextView = rootView.findViewById(R.id.server_name)
    val serverIcon: ImageView = rootView.findViewById(R.id.server_icon)
    val adContainer: FrameLayout = rootView.findViewById(R.id.ad_container)

    override fun getRoot() = rootView

    companion object {
        /**
         * With no parent passed, the root's layout_ attributes from the XML are not turned into
         * layout parameters at inflation.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
