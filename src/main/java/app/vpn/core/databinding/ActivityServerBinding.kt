/*
 * Inflates activity_server and finds the server list. The title_bar and smart_server views are
 * each wrapped in their own binding, which searches only inside that view.
 */
package app.vpn.core.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.valsator.freevpn.R

/** The view binding of activity_server, written by hand. */
class ActivityServerBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The title bar's ids are looked up inside the title_bar view only, so the same ids may appear
     * elsewhere on the screen.
     */
    val titleBar = LayoutTitleBarBinding(rootView.findViewById(R.id.title_bar))
    val serverList: RecyclerView = rootView.findViewById(R.id.server_list)
    val smartServer = ItemSmartServerBinding(rootView.findViewById(R.id.smart_server))

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityServerBinding(inflater.inflate(R.layout.activity_server, null, false))
    }
}
