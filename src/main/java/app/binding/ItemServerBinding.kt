/*
 * Wraps an inflated item_server row and finds its icon, country and city views once, when the
 * binding is built, so a list holder can reuse them without searching again.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.valsator.freevpn.R

/** The view binding of item_server, written by hand. */
class ItemServerBinding private constructor(private val rootView: View) : ViewBinding {
    val icon: ImageView = rootView.findViewById(R.id.icon)
    val country: TextView = rootView.findViewById(R.id.country)
    val city: TextView = rootView.findViewById(R.id.city)

    override fun getRoot() = rootView

    companion object {
        /**
         * With attachToParent true, LayoutInflater returns the parent itself, so the lookups then
         * search the parent's whole tree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemServerBinding(inflater.inflate(R.layout.item_server, parent, attachToParent))
    }
}
