/*
 * Manages one Placement's ad queue and its limits. loadPositions reads this placement's entry
 * under "positions" in the decoded ad config, addAd keeps loaded ads ordered by descending
 * priority, and removeExpiredAds prunes them by age. Click and show counters live in PrefsStore
 * under keys suffixed with the placement's positionKey, so they persist across restarts and are
 * shared by every manager for the same placement.
 */
package ad.control

import app.ad.AdManager
import ad.base.BaseAd
import ad.placement.Placement
import app.server.PrefsStore
import java.util.LinkedList
import kotlinx.coroutines.Job
import org.json.JSONObject

class PlacementManager(val placement: Placement) {
    val queue = PlacementQueue()


    fun loadPositions(): PositionConfig? {
        return runCatching {
            val configStr = AdManager.decodeConfig()
            val positionsObj = JSONObject(configStr).optJSONObject("positions")
            val positionObj = positionsObj?.optJSONObject(placement.positionKey)

            positionObj?.let {
                val pKey = it.optString("p")
                val sLimit = it.optInt("s")
                val cLimit = it.optInt("c")
                val preload = it.optBoolean("pre")

                val adsArray = it.optJSONArray("list")
                val ads = adsArray?.let {
                    val list = mutableListOf<AdEntry>()
                    // An element that is not a JSON object makes adObj null and throws, so
                    // runCatching turns the whole result into null.
                    for (i in 0 until it.length()) {
                        val adObj = it.optJSONObject(i)
                        list.add(
                            AdEntry(
                                adObj.optString("id"),
                                adObj.optInt("p"),
                                adObj.optInt("t"),
                                adObj.optInt("e"),
                                adObj.optString("tp")
                            )
                        )
                    }
                    // Sorted highest priority first; a missing "list" gives an empty ad list.
                    list.sortedWith(PriorityComparator())
                }

                PositionConfig(pKey, sLimit, cLimit, preload, ads ?: emptyList())
            }
        }.getOrNull()
    }

    fun isLimitReached(): Boolean {
        // Without a config for this placement nothing is limited.
        loadPositions() ?: return false

        return queue.getClickCount() >= loadPositions()!!.clickLimit || queue.getShowCount() >= loadPositions()!!.showLimit
    }

    fun addAd(ad: BaseAd) {
        if (queue.ads.isNotEmpty()) {
            // Insert before the first ad whose priority is not higher, so equal priorities go
            // ahead of older ones: with [5, 3, 1] a new 3 lands at index 1, and a new 0 finds no
            // index and goes last.
            var insertIndex = -1
            for (i in 0 until queue.ads.size) {
                if (ad.adConfig.priority >= queue.ads[i].adConfig.priority) {
                    insertIndex = i
                    break
                }
            }
            if (insertIndex >= 0) {
                queue.ads.add(insertIndex, ad)
            } else {
                queue.ads.addLast(ad)
            }
        } else {
            queue.ads.add(ad)
        }

    }

    fun removeExpiredAds(): Boolean {
        val ads = queue.ads
        val expiredAds = ArrayList<BaseAd>()
        ads.forEach {
            val expired =
                System.currentTimeMillis() - it.createdTime >= it.adConfig.expireTime * 1000L
            if (expired) expiredAds.add(it)
        }
        // Collected first and removed afterwards, because removing inside forEach would throw
        // ConcurrentModificationException.
        ads.removeAll(expiredAds)
        // True when at least one unexpired ad remains.
        return queue.ads.isNotEmpty()
    }

    inner class PositionConfig(
        p: String,
        val showLimit: Int,
        val clickLimit: Int,
        val preload: Boolean,
        val ads: List<AdEntry>
    )


    inner class PlacementQueue {
        var job: Job? = null
        val ads: LinkedList<BaseAd> = LinkedList()


        fun getClickCount(): Int {
            return PrefsStore.getInt("ad_click_" + placement.positionKey, 0)
        }

        fun getShowCount(): Int {
            return PrefsStore.getInt("ad_show_" + placement.positionKey, 0)
        }

        fun setShowCount(count: Int) {
            PrefsStore.putInt("ad_show_" + placement.positionKey, count)
        }

        fun setClickCount(count: Int) {
            PrefsStore.putInt("ad_click_" + placement.positionKey, count)
        }
    }


}
