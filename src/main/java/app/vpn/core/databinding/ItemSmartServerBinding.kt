/*
 * Wraps a smart-server view that is already inflated and exposes only that view as its root.
 */
package app.vpn.core.databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** The view binding of item_smart_server, written by hand. */
class ItemSmartServerBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView
}
