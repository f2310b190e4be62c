/*
 * Counts started activities to detect when the app comes to the foreground or goes to the
 * background, and keeps the shared flags in ActivityState up to date. When the count rises to one,
 * pending ads are requested and the loading screen opens unless it is already showing. When the
 * count falls to zero, every tracked ad activity that is not destroyed is finished and the list is
 * cleared. If the last activity to stop is the main screen, an active connect job is also
 * cancelled. Ad activities join the list on creation and leave it on destruction.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ad.AdManager
import com.valsator.freevpn.ui.loading.LoadingActivity
import com.valsator.freevpn.ui.main.MainActivity
import com.google.android.gms.ads.AdActivity
import util.openActivity
import modules.vpn.core.service.ConnectState

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            // Once MainActivity has been created, NavigateToMainAction only finishes the loading
            // screen and no longer opens a new main screen.
            ActivityState.firstLaunch = false
        }
        // Track ad activities
        if (activity is AdActivity) {
            ActivityState.adActivities.add(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        ActivityState.startedCount++
        if (activity is MainActivity) AdManager.requestPendingAds()
        if (ActivityState.startedCount == 1) {
            // App came to foreground
            AdManager.requestPendingAds()
            // A start of LoadingActivity itself, or one while loading is marked as showing, must
            // not open a second loading screen.
            if (activity is LoadingActivity || ActivityState.isShowingLoading) return
            // Start LoadingActivity
            activity.openActivity(LoadingActivity::class.java)
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        ActivityState.startedCount--
        if (ActivityState.startedCount == 0) {
            // App went to background - dismiss all ad activities
            ActivityState.adActivities.forEach { adActivity ->
                if (!adActivity.isDestroyed) {
                    adActivity.finish()
                }
            }
            ActivityState.adActivities.clear()
            if (activity is MainActivity) {
                val viewModel = activity.viewModel
                // Only a job that is still running is cancelled and reset to Idle, so a finished
                // connection keeps its state.
                if (viewModel.connectJob?.isActive == true) {
                    viewModel.connectJob?.cancel()
                    viewModel.vpnState.value = ConnectState.Idle
                }
                ActivityState.isMainNavigated = false
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Remove from tracker when destroyed
        if (activity is AdActivity) {
            ActivityState.adActivities.remove(activity)
        }
    }
}
