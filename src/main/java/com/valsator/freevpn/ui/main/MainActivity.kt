/*
 * Drives the main VPN screen: it mirrors the connection state from MainViewModel in the connect
 * button, status image, percentage text and spinning indicator, and turns taps into connect or
 * disconnect requests. The state observer calls animateProgress, which moves a shared progress
 * counter toward 100 and runs a callback at the end, so the final Connected or disconnected UI is
 * drawn only after the progress finishes. Taps go through VpnService.prepare, and the permission
 * launcher connects once the user approves. When the server picker returns OK, the screen reloads
 * the server name and icon; if connected, it sets connectPending and disconnects. onResume
 * refreshes the home native ad only when at least 10 seconds have passed since
 * viewModel.startTime.
 */
package com.valsator.freevpn.ui.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.VpnService
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import util.showAdThenPerformAction
import app.activity.showNativeAd
import app.ad.AdManager
import ad.placement.Placement
import app.analytics.Analytics
import app.client.core.databinding.ActivityMainBinding
import app.server.ServerManager
import app.activity.ActivityState
import app.activity.BaseActivity
import app.client.core.ui.CornerOutlineProvider
import app.activity.connect.ConnectClickAction
import app.activity.connect.ConnectFailedToast
import app.activity.connect.ShowConnectedState
import app.activity.connect.ToggleConnectionAction
import modules.vpn.core.service.ConnectState
import com.valsator.freevpn.App
import com.valsator.freevpn.R
import com.valsator.freevpn.ui.server.ServerActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    val viewModel by viewModels<MainViewModel>()
    private var progressAnimator: ValueAnimator? = null
    /**
     * Current percentage shown in connectingProgress. Each new animation starts from this value,
     * and it goes back to 0 only when an animation ends.
     */
    private var progress = 0
    private var enableJob: Job? = null
    var loadingAnimator: ValueAnimator? = null
    var connectPending = false

    override fun createBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    override fun initData() {
        lifecycle.addObserver(viewModel)
        // These two observers use observeForever, which is not tied to the lifecycle, so onDestroy
        // must remove them or they keep the destroyed activity alive.
        viewModel.vpnState.observeForever(connectStateObserver)
        viewModel.connectResult.observeForever(messageObserver)
        viewModel.statusMessage.observe(this) {
            binding.connectTime.text = it
        }
    }

    private val connectStateObserver = Observer<ConnectState?> {
        when (it) {
            ConnectState.Idle -> {
                showDisconnected()
            }
            ConnectState.Connecting -> {
                binding.connectState.text = getString(R.string.connecting)
                binding.connectState.setBackgroundColor(Color.parseColor("#213122"))
                binding.stateImg.setImageResource(R.mipmap.img_state_conneting)
                binding.connectLoading.visibility = View.VISIBLE
                binding.connectingProgress.visibility = View.VISIBLE
                setControlsEnabled(false)
                // Runs from the current value to 100 over 10 s. Connected then finishes whatever
                // remains in 900 ms.
                animateProgress(10000, null)
                startLoadingAnimation()
            }
            ConnectState.Connected -> {
                // If a progress animation is still running, for example at 40% when Connected
                // arrives, the bar runs from 40 to 100 in 900 ms before the connected UI appears.
                val showConnectedState = ShowConnectedState(this, ConnectClickAction(this))
                if (progressAnimator?.isRunning == true) {
                    animateProgress(900) {
                        showConnectedState()
                    }
                } else {
                    showConnectedState()
                }
            }
            ConnectState.Stopping -> {
                binding.connectState.text = getString(R.string.disconnecting)
                binding.connectState.setBackgroundColor(Color.parseColor("#213122"))
                binding.stateImg.setImageResource(R.mipmap.img_state_conneting)
                binding.connectLoading.visibility = View.VISIBLE
                binding.connectingProgress.visibility = View.VISIBLE
                setControlsEnabled(false)
                // Stopping uses a 2 s run to 100, shorter than Connecting's 10 s.
                animateProgress(2000, null)
                startLoadingAnimation()
            }
            ConnectState.Stopped -> {
                // The toggle action runs only after the disconnected UI has been reset, including
                // after any 300 ms progress finish.
                showDisconnected({ToggleConnectionAction(this).invoke() })
            }
            else -> {}
        }

    }

    /**
     * Enabling waits one second, but disabling takes effect at once and cancels a pending enable.
     * So if Connecting arrives within a second of Idle, the controls stay disabled.
     */
    fun setControlsEnabled(enabled: Boolean) {
        if (enabled) {
            enableJob = lifecycleScope.launch {
                runCatching {
                    delay(1000)
                    binding.stateImg.isEnabled = enabled
                    binding.serverName.isEnabled = enabled
                    binding.connectState.isEnabled = enabled
                }.onFailure {
                    binding.stateImg.isEnabled = false
                    binding.serverName.isEnabled = false
                    binding.connectState.isEnabled = false
                }
            }
        } else {
            enableJob?.cancel()
            binding.stateImg.isEnabled = false
            binding.serverName.isEnabled = false
            binding.connectState.isEnabled = false
        }
    }

    private fun animateProgress(duration: Long, onEnd: (() -> Unit)?) {
        // Pausing, not cancelling, keeps the old animator's onAnimationEnd from firing, so its
        // callback and progress reset never run once it is replaced.
        progressAnimator?.pause()
        progressAnimator = ValueAnimator.ofInt(progress, 100).apply {
            this.duration = duration
            addUpdateListener {
                progress = it.animatedValue as Int
                binding.connectingProgress.text = "$progress%"
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    onEnd?.invoke()
                    // Reset after the callback, so the next state's animation starts from 0 rather
                    // than 100.
                    progress = 0
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            start()
        }
    }

    private fun showDisconnected(onDone: (() -> Unit)? = null) {
        val updateUi = {
            binding.connectState.text = getString(R.string.connect)
            binding.connectState.setBackgroundColor(Color.parseColor("#2CB43B"))
            binding.stateImg.setImageResource(R.mipmap.img_state_disconnect)
            binding.connectTime.setTextColor(Color.parseColor("#B5C7C5"))
            binding.connectTime.text = getString(R.string.default_connect_time)
            binding.connectLoading.visibility = View.GONE
            binding.connectingProgress.visibility = View.GONE
            setControlsEnabled(true)
            loadingAnimator?.cancel()
            onDone?.invoke()
        }

        // A running Connecting or Stopping animation is finished to 100 over 300 ms before the
        // disconnected UI is applied.
        if (progressAnimator?.isRunning == true) {
            animateProgress(300) {
                updateUi()
            }
        } else {
            updateUi()
        }
    }

    private fun startLoadingAnimation() {
        // Cancel first so two animators never rotate the same view. The new one spins forever, one
        // turn per second, until showDisconnected cancels it.
        loadingAnimator?.cancel()
        loadingAnimator = ObjectAnimator.ofFloat(binding.connectLoading, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun setupListeners() {
        binding.connectState.apply {
            // Converts 8 dp to pixels for the rounded corners, for example 16 px at a density of
            // 2.0.
            val corners = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, App.context.resources.displayMetrics
            )

            clipToOutline = true
            outlineProvider = CornerOutlineProvider(corners)
        }

        val handleConnectClick = {
            val permissionIntent = VpnService.prepare(this)
            if (permissionIntent != null) {
                ActivityState.isShowingLoading = true
                permissionLauncher.launch(permissionIntent)
                Analytics.logEvent("permiss_show")
            }
            if (permissionIntent == null) {
                if (viewModel.isConnected()) {
                    Analytics.logEvent("unlink")
                    viewModel.disconnect()
                } else {
                    viewModel.connect()
                }
            }
        }

        binding.connectState.setOnClickListener { handleConnectClick() }
        binding.stateImg.setOnClickListener { handleConnectClick() }

        binding.serverName.setOnClickListener {
            serverLauncher.launch(Intent(this, ServerActivity::class.java))
        }

        // Draws the idle state at once, before any state arrives from the view model.
        showDisconnected()
        updateServerInfo()
    }

    private fun updateServerInfo() {
        // The name and icon always come from selectedServer.
        val server = ServerManager.selectedServer
        binding.serverIcon.setImageResource(server.iconResource)
        binding.serverName.text = server.displayName
    }

    override fun onBackPressed() {
        // Sends the task to the background instead of finishing the activity, so the screen and
        // its observers stay alive.
        moveTaskToBack(false)
    }

    override fun onDestroy() {
        viewModel.vpnState.removeObserver(connectStateObserver)
        viewModel.connectResult.removeObserver(messageObserver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // isAdsLoaded is set when the permission dialog returns, so the first resume after that
        // skips homepage_showup and clears the flag.
        if (ActivityState.isMainNavigated && !ActivityState.isAdsLoaded) {
            Analytics.logEvent("homepage_showup")
        }
        if (ActivityState.isAdsLoaded) ActivityState.isAdsLoaded = false
        // For example, if startTime was 4 s ago no ad is requested. The callback sets a new
        // startTime, which starts the next 10-second window.
        if (System.currentTimeMillis() - viewModel.startTime >= 10000) {
            lifecycleScope.launchWhenResumed {
                // Waits for any pending Home ad request to finish before showing the native ad in
                // adContainer.
                AdManager.requestAd(Placement.Home)?.join()
                showNativeAd(Placement.Home, binding.adContainer) {
                    viewModel.startTime = System.currentTimeMillis()
                }
            }
        }
    }

    private val messageObserver = Observer<Int?> {
        // Only codes 1 and 2 are handled; null and every other value are ignored.
        when (it) {
            1 -> {
                Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                // The failure toast appears only after the Connect placement ad step finishes.
                showAdThenPerformAction(Placement.Connect) {
                    ConnectFailedToast(this)()
                }
            }
        }
    }

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Analytics.logEvent("permiss_1")
            viewModel.connect()
        }
        // Both flags are updated whatever the result, so a denied permission still clears the
        // loading state.
        ActivityState.isShowingLoading = false
        ActivityState.isAdsLoaded = true
    }

    private val serverLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            updateServerInfo()
            // After a new server is picked while connected, connectPending is set before the
            // disconnect so that the Stopped handling can act on it.
            if (viewModel.isConnected()) {
                connectPending = true
                viewModel.disconnect()
            }
        }
    }

    /**
     * Unlike serverLauncher, this connects directly when not connected, and refreshes the server
     * info only in the disconnect path.
     */
    val vpnLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (viewModel.isConnected()) {
                updateServerInfo()
                connectPending = true
                viewModel.disconnect()
            } else {
                viewModel.connect()
            }
        }
    }
}
