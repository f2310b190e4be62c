/*
 * Inflates activity_result with no parent and finds every view of the result screen by id once,
 * when the binding is built, so callers read fields instead of searching. Back and the IP
 * background are typed as plain View, so any view type with those ids fits.
 */
package app.vpn.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.valsator.freevpn.R

/** The view binding of activity_result, written by hand. */
class ActivityResultBinding private constructor(private val rootView: View) : ViewBinding {
    val back: View = rootView.findViewById(R.id.back)
    val serverIcon: ImageView = rootView.findViewById(R.id.server_icon)
    val serverCountry: TextView = rootView.findViewById(R.id.server_country)
    val serverCity: TextView = rootView.findViewById(R.id.server_city)
    val ip: TextView = rootView.findViewById(R.id.ip)
    val ipBg: View = rootView.findViewById(R.id.ip_bg)
    val resultText: TextView = rootView.findViewById(R.id.result_text)
    val resultImg: ImageView = rootView.findViewById(R.id.result_img)
    val resultFlag: ImageView = rootView.findViewById(R.id.result_flag)
    val action: TextView = rootView.findViewById(R.id.action)
    val adContainer: FrameLayout = rootView.findViewById(R.id.ad_container)

    override fun getRoot() = rootView

    companion object {
        /**
         * Each call inflates a fresh tree, so a binding belongs to one screen instance.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityResultBinding(inflater.inflate(R.layout.activity_result, null, false))
    }
}
