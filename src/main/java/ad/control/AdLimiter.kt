/*
 * Decides whether ads are suppressed for the whole app by comparing the click and show totals in
 * PrefsStore with the "all" limits in the decoded ad config, and by checking the last multi-click
 * time. Limits are read again from the config on every call, so config changes take effect without
 * a restart.
 */
package ad.control

import app.ad.AdManager
import app.server.PrefsStore
import org.json.JSONObject

class AdLimiter {

    val counter: ClickShowStore = ClickShowStore()

    fun isMultiClickBlocked(): Boolean {
        // With no stored time the default 0 makes the gap huge, so nothing is blocked.
        val currentTime = System.currentTimeMillis()
        // blocked for 48 hours after the last multi-click
        return currentTime - counter.getLastMultiClickTime() <= 172800000L
    }

    fun isLimitReached(): Boolean {
        // No config or no "all" object means no limit; a missing "s" or "c" reads as 0, which any
        // count meets.
        getLimits() ?: return false

        return this.counter.getTotalClicks() >= getLimits()!!.clickLimit || counter.getTotalShows() >= getLimits()!!.showLimit
    }

    fun getLimits(): Limits? {
        return runCatching {
            val configStr = AdManager.decodeConfig()
            val allLimitObj = JSONObject(configStr).optJSONObject("all")
            allLimitObj?.let {
                Limits(
                    showLimit = it.optInt("s"),
                    clickLimit = it.optInt("c")
                )
            }
        }.getOrNull()
    }


    inner class Limits(

        val showLimit: Int, val clickLimit: Int
    )


    inner class ClickShowStore {


        fun getTotalClicks(): Int {
            return PrefsStore.getInt("ad_click_all", 0)
        }

        fun getTotalShows(): Int {
            return PrefsStore.getInt("ad_show_all", 0)
        }


        fun getLastMultiClickTime(): Long {
            return PrefsStore.prefs.getLong("ad_multi_click_time", 0L)
        }

        fun setLastMultiClickTime(time: Long) {
            PrefsStore.prefs.edit().putLong("ad_multi_click_time", time).apply()
        }
    }
}
