/*
 * Shows a splash screen whose progress bar fills over a fixed time, then shows the launch ad and
 * runs NavigateToMainAction. setupListeners starts a 16200 ms fill toward 9999. initData waits for
 * both a 2500 ms delay and the launch ad request to finish. If the fill is still running at that
 * point, it restarts from the current value with 900 ms left. Whichever animator ends last calls
 * onFinished.
 */
package com.valsator.freevpn.ui.loading

import android.animation.Animator
import android.animation.ObjectAnimator
import androidx.lifecycle.lifecycleScope
import util.showAdThenPerformAction
import app.ad.AdManager
import ad.placement.Placement
import app.analytics.Analytics
import app.vpn.core.databinding.ActivityLoadingBinding
import app.activity.BaseActivity
import app.activity.actions.NavigateToMainAction
import com.valsator.freevpn.App
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingActivity : BaseActivity<ActivityLoadingBinding>() {
    var progressAnimator: ObjectAnimator? = null

    // 进度结束后展示启动广告
    val onFinished: () -> Unit = object : () -> Unit {
        override fun invoke() {
            showAdThenPerformAction(Placement.Launch, NavigateToMainAction(this@LoadingActivity))
        }
    }

    override fun createBinding(): ActivityLoadingBinding {
        return ActivityLoadingBinding.inflate(layoutInflater)
    }

    // 初始化进度条并开始伪进度
    override fun setupListeners() {
        // 设置精度
        val progressBar = binding.progressBar
        // The high maximum lets the bar move in small steps across the long 16200 ms fill.
        progressBar.max = 9999
        // 伪进度
        animateProgress(9999, 16200, onFinished)
    }

    fun animateProgress(toProgress: Int, duration: Long, onEnd: (() -> Unit)?) {
        // Pausing the previous animator, rather than cancelling it, stops its end listener from
        // firing, so onFinished runs only once, from the replacement.
        progressAnimator?.pause()

        val progressBar = binding.progressBar
        // 创建属性动画
        val animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, toProgress).apply {
            this.duration = duration
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        this.progressAnimator = animator
        animator.start()
    }

    override fun onResume() {
        super.onResume()

        // App 是否从冷启动成功启动
        if (App.coldStart) {
            Analytics.logEvent("loading_cold")
            // Clearing the flag makes later resumes log as hot.
            App.coldStart = false
        } else {
            Analytics.logEvent("loading_hot")
        }
    }

    override fun initData() {

        // 至少等待2.5秒且启动广告加载结束后，若动画仍在运行，则用900毫秒跑完剩余进度
        lifecycleScope.launchWhenCreated {
            // coroutineScope returns only after both children finish, so the wait lasts as long as
            // the slower of the delay and the ad load. If requestAd returns null, only the delay
            // counts.
            coroutineScope {
                launch {
                    delay(2500)
                }
                launch {
                    AdManager.requestAd(Placement.Launch)?.join()
                }
            }
            progressAnimator?.let {
                // If the first fill has already ended, onFinished has already run, so no second
                // animation starts.
                if (it.isRunning) {
                    animateProgress(9999, 900, onFinished)
                }
            }
        }
    }

    /**
     * Because super is not called, back presses leave the user on this screen.
     */
    override fun onBackPressed() {
        // 禁用返回按钮
    }
}
