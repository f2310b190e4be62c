/*
 * Process-wide mutable flags and lists shared by lifecycle tracking, navigation and ad handling.
 */
package app.activity

import android.app.Activity
import java.util.LinkedList

object ActivityState {
    var startedCount = 0
    var firstLaunch = true
    var isShowingLoading = false
    var isMainNavigated = false
    var isAdsLoaded = false
    val adActivities = LinkedList<Activity>()
}
