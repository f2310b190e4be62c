/*
 * Inflates activity_loading with no parent and finds its progress bar once, when the binding is
 * built; the non-null field type makes a missing id fail at that point.
 */
package app.vpn.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.valsator.freevpn.R

/** The view binding of activity_loading, written by hand. */
class ActivityLoadingBinding private constructor(private val rootView: View) : ViewBinding {
    val progressBar: ProgressBar = rootView.findViewById(R.id.progress_bar)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityLoadingBinding(inflater.inflate(R.layout.activity_loading, null, false))
    }
}
