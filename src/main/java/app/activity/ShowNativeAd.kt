/*
 * Waits 600 ms, then acts only if the activity is still resumed: it takes the next ad for the
 * placement, shows it in the container and runs the callback. With no ad, the container is
 * emptied.
 */
package app.activity

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.ad.AdManager
import ad.placement.Placement
import kotlinx.coroutines.delay

suspend fun AppCompatActivity.showNativeAd(
    type: Placement,
    container: ViewGroup,
    onNativeLoaded: (() -> Unit)?
) {
    delay(600)
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        val native = AdManager.nextAd(type)
        if (native == null) container.removeAllViews()
        native?.let {
            it.showIn(this, container)
            onNativeLoaded?.invoke()
        }
    }
}
