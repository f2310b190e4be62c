/*
 * Holds the state shared by each placed ad: its Placement and AdEntry, the callbacks, an active
 * flag, the creation time and a main-dispatcher scope used to launch loads. The show and showIn
 * defaults do nothing.
 */
package ad.base

import ad.control.AdEntry
import ad.control.PlacementManager
import ad.placement.Placement
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class BaseAd(val adPlace: Placement, val adConfig: AdEntry) {
    //广告onReady 回调
    var onReady: (() -> Unit)? = null
    //广告 closed 回调
    var onClosed: (() -> Unit)? = null
    var isActive: Boolean = false              // 是否被激活
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Set at construction in wall-clock milliseconds, so an ad's cached age is the current time
     * minus this value.
     */
    var createdTime: Long = System.currentTimeMillis() // 已缓存时间


    abstract suspend fun loadAd(manager: PlacementManager): Int

    open fun show(activity: AppCompatActivity, onDismissed:(()->Unit)?) {
    }

    open fun showIn(activity: AppCompatActivity, adContainer: ViewGroup) {
    }
}
