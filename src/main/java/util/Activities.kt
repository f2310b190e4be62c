/*
 * Adds two activity helpers: one starts another activity by class with a plain explicit intent,
 * and one puts a placement's ad in front of an action.
 */
package util

import ad.placement.Placement
import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.ad.AdManager

fun Activity.openActivity(activity: Class<out Activity>) {
    startActivity(Intent(this, activity))
}

/**
 * Shows the placement's next ad and runs the action once it is dismissed; with no ad to show,
 * the action runs at once.
 */
fun AppCompatActivity.showAdThenPerformAction(placement: Placement, action: () -> Unit) {
    val ad = AdManager.nextAd(placement)
    // The action is passed to show as the callback to run once the ad is dismissed.
    if (ad == null) action() else ad.show(this, action)
}
