/*
 * Leaves the loading screen. It opens MainActivity only on first launch, then finishes and marks
 * navigation as done.
 */
package app.activity.actions

import app.activity.ActivityState
import com.valsator.freevpn.ui.loading.LoadingActivity
import com.valsator.freevpn.ui.main.MainActivity
import util.openActivity

internal class NavigateToMainAction(private val owner: LoadingActivity) : () -> Unit {
    override fun invoke() {
        if (ActivityState.firstLaunch) {
            owner.openActivity(MainActivity::class.java)
        }
        owner.finish()
        ActivityState.isMainNavigated = true
    }
}
