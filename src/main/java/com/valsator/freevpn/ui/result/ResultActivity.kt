/*
 * Shows the result screen after a VPN connect or disconnect. It fills a server card and picks a
 * banner from the "isConnect" intent extra. initData reads that flag and setupListeners uses it,
 * so initData must run first or the connected banner is always shown. When connected, the action
 * button opens ServerActivity and forwards its RESULT_OK. When disconnected, the button returns
 * RESULT_OK at once.
 */
package com.valsator.freevpn.ui.result

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.activity.showNativeAd
import app.ad.AdManager
import ad.placement.Placement
import app.analytics.Analytics
import app.vpn.core.databinding.ActivityResultBinding
import app.server.ServerManager
import app.server.VpnManager
import app.activity.BaseActivity
import com.valsator.freevpn.R
import com.valsator.freevpn.ui.server.ServerActivity

class ResultActivity : BaseActivity<ActivityResultBinding>() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Defaults to true, the same as the fallback in initData, so a missing extra shows the
     * connected result.
     */
    private var isConnect: Boolean = true

    /**
     * Any return from the server picker closes this screen. RESULT_OK is passed on only when the
     * picker reported it, so the caller learns that a new server was chosen.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun setupListeners() {
        // With no current server, the selected server fills the card so the views always have
        // something to show.
        val server = VpnManager.currentServer ?: ServerManager.selectedServer
        binding.serverIcon.setImageResource(server.iconResource)
        binding.serverCountry.text = server.country
        binding.serverCity.text = server.city

        binding.ip.text = "IP:${server.ip}"

        // Both branches set the same five views, so a view added to one branch must also be set in
        // the other, or it keeps whatever it was given before.
        if (isConnect) {
            binding.resultText.text = getString(R.string.result_connect)
            binding.resultImg.setImageResource(R.drawable.img_result_connect)
            binding.ipBg.setBackgroundColor(Color.parseColor("#F7FCF5"))
            binding.resultFlag.setImageResource(R.drawable.ic_flag_connected)
            binding.action.text = getString(R.string.change_location)
            Analytics.logEvent("outcome_link")
        } else {
            binding.resultText.text = getString(R.string.result_disconnect)
            binding.resultImg.setImageResource(R.drawable.img_result_disconnect)
            binding.ipBg.setBackgroundColor(Color.parseColor("#FFFBF0"))
            binding.resultFlag.setImageResource(R.drawable.ic_flag_disconnected)
            binding.action.text = getString(R.string.protect_network)
            Analytics.logEvent("outcome_unlink")
        }

        binding.back.setOnClickListener(ResultClickListener(DEFAULT_INDEX, this))
        binding.action.setOnClickListener(ResultClickListener(1, this))
    }

    override fun createBinding(): ActivityResultBinding {
        return ActivityResultBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // A null intent and a missing extra both give true.
        isConnect = intent?.getBooleanExtra("isConnect", true) ?: true
        // launchWhenCreated pauses the block while the lifecycle is below CREATED. If requestAd
        // returns null, the ad is shown without waiting.
        lifecycleScope.launchWhenCreated {
            val placement = Placement.Result
            // Wait for the pending ad request before showing the ad
            AdManager.requestAd(placement)?.join()
            showNativeAd(placement, binding.adContainer, null)
        }
    }

    // type 0: back button, type 1: action button
    private class ResultClickListener(private val type: Int, private val activity: ResultActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                DEFAULT_INDEX -> {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
                1 -> {
                    // When connected, the picker is opened and resultLauncher decides the result.
                    // When disconnected, RESULT_OK goes straight back to the caller.
                    if (activity.isConnect) {
                        activity.resultLauncher.launch(Intent(activity, ServerActivity::class.java))
                    } else {
                        activity.setResult(RESULT_OK)
                        activity.finish()
                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
