/*
 * Wraps a title bar that is already inflated and finds its title and back views by searching only
 * within that bar.
 */
package app.vpn.core.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.valsator.freevpn.R

/** The view binding of layout_title_bar, written by hand. */
class LayoutTitleBarBinding(private val rootView: View) : ViewBinding {
    val title: TextView = rootView.findViewById(R.id.title)
    val back: View = rootView.findViewById(R.id.back)

    override fun getRoot() = rootView
}
