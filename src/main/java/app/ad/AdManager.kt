/*
 * Serves and preloads ads per placement, gated by a global limiter and per-placement limits. The
 * ad config is kept as a Base64 string with a built-in default that a non-empty remote config
 * value replaces, and decodeConfig turns it into text. requestAd starts a coroutine that tries a
 * placement's configured ad entries in order until one loads, and nextAd takes the first ad from
 * that placement's queue and attaches callbacks that count shows and clicks. allConfig must be
 * assigned before either is called for a placement present in placeStates.
 */
package app.ad

import android.util.Base64

import ad.base.AdmobInterstitial
import ad.base.AdmobNative
import ad.base.BaseAd
import ad.control.AdLimiter
import ad.control.PlacementManager
import ad.placement.Placement
import app.server.PrefsStore

import com.valsator.freevpn.App
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object AdManager {

    /**
     * Global limiter checked by nextAd and requestAd; its counter also supplies the running totals
     * written to PrefsStore. Being lateinit, reading it before assignment throws.
     */
    lateinit var allConfig: AdLimiter

    /**
     * One PlacementManager per placement; a placement missing here makes nextAd and requestAd
     * return null.
     */
    val placeStates = HashMap<Placement, PlacementManager>()

    /**
     * Decodes without line wrapping and reads the bytes as UTF-8; any decode error falls to the
     * catch, so a value that is not Base64 is returned unchanged.
     */
    fun decodeConfig(): String = try {
        String(Base64.decode(encodedConfig, Base64.NO_WRAP), Charsets.UTF_8)
    } catch (_: Throwable) {
        encodedConfig  // 解码失败时原样返回
    }

    fun loadConfig() {
        // 后台协程读取远程配置 _ad_config，非空则覆盖 encodedConfig
        App.appScope.launch(Dispatchers.IO) {
            val remote = try {
                Firebase.remoteConfig.getString("_ad_config").takeIf { it.isNotEmpty() }
            } catch (_: Throwable) { null }
            if (remote != null && remote.isNotEmpty()) {
                // Only a non-empty remote value replaces the current string, so a failed or blank
                // fetch keeps it; decodeConfig calls made before this assignment still see the old
                // value.
                encodedConfig = remote
            }
        }
    }

    /**
     * Built-in default, used until loadConfig stores a remote value.
     */
    var encodedConfig = "ewogICAiYWxsIjp7CiAgICAgICJzIjozMCwKICAgICAgImMiOjUKICAgfSwKICAgInBvc2l0aW9ucyI6ewogICAgICAicG9zaXRpb25fbCI6ewogICAgICAgICAicCI6InBvc2l0aW9uX2wiLAogICAgICAgICAicyI6MTAsCiAgICAgICAgICJjIjozLAogICAgICAgICAicHJlIjp0cnVlLAogICAgICAgICAibGlzdCI6WwogICAgICAgICAgICB7CiAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItNjQ2NTc1MzU0NjUyNjM5MC80MDk0MjY1ODI3IiwKICAgICAgICAgICAgICAgInAiOjIsCiAgICAgICAgICAgICAgICJ0Ijo1LAogICAgICAgICAgICAgICAiZSI6MzAwMCwKICAgICAgICAgICAgICAgInRwIjoiSSIKICAgICAgICAgICAgfSwKICAgICAgICAgICAgewogICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTY0NjU3NTM1NDY1MjYzOTAvNDE5ODQ5MzAxOCIsCiAgICAgICAgICAgICAgICJwIjoxLAogICAgICAgICAgICAgICAidCI6MTAsCiAgICAgICAgICAgICAgICJlIjozMDAwLAogICAgICAgICAgICAgICAidHAiOiJJIgogICAgICAgICAgICB9CiAgICAgICAgIF0KICAgICAgfSwKICAgICAgInBvc2l0aW9uX2MiOnsKICAgICAgICAgInAiOiJwb3NpdGlvbl9jIiwKICAgICAgICAgInMiOjEwLAogICAgICAgICAiYyI6MywKICAgICAgICAgInByZSI6dHJ1ZSwKICAgICAgICAgImxpc3QiOlsKICAgICAgICAgICAgewogICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTY0NjU3NTM1NDY1MjYzOTAvNDAwNjkyMTMyOSIsCiAgICAgICAgICAgICAgICJwIjoyLAogICAgICAgICAgICAgICAidCI6NSwKICAgICAgICAgICAgICAgImUiOjMwMDAsCiAgICAgICAgICAgICAgICJ0cCI6IkkiCiAgICAgICAgICAgIH0sCiAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi02NDY1NzUzNTQ2NTI2MzkwLzc1NjMwMjI5NTUiLAogICAgICAgICAgICAgICAicCI6MSwKICAgICAgICAgICAgICAgInQiOjEwLAogICAgICAgICAgICAgICAiZSI6MzAwMCwKICAgICAgICAgICAgICAgInRwIjoiSSIKICAgICAgICAgICAgfQogICAgICAgICBdCiAgICAgIH0sCiAgICAgICJwb3NpdGlvbl9yIjp7CiAgICAgICAgICJwIjoicG9zaXRpb25fciIsCiAgICAgICAgICJzIjoxMCwKICAgICAgICAgImMiOjMsCiAgICAgICAgICJwcmUiOnRydWUsCiAgICAgICAgICJsaXN0IjpbCiAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi02NDY1NzUzNTQ2NTI2MzkwLzI5MTMzMzE1MDgiLAogICAgICAgICAgICAgICAicCI6MiwKICAgICAgICAgICAgICAgInQiOjUsCiAgICAgICAgICAgICAgICJlIjozMDAwLAogICAgICAgICAgICAgICAidHAiOiJOIgogICAgICAgICAgICB9LAogICAgICAgICAgICB7CiAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItNjQ2NTc1MzU0NjUyNjM5MC8yMjgyNzc2MTExIiwKICAgICAgICAgICAgICAgInAiOjEsCiAgICAgICAgICAgICAgICJ0Ijo1LAogICAgICAgICAgICAgICAiZSI6MzAwMCwKICAgICAgICAgICAgICAgInRwIjoiTiIKICAgICAgICAgICAgfQogICAgICAgICBdCiAgICAgIH0sCiAgICAgICJwb3NpdGlvbl9oIjp7CiAgICAgICAgICJwIjoicG9zaXRpb25faCIsCiAgICAgICAgICJzIjoxMCwKICAgICAgICAgImMiOjMsCiAgICAgICAgICJwcmUiOnRydWUsCiAgICAgICAgICJsaXN0IjpbCiAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi02NDY1NzUzNTQ2NTI2MzkwLzY2NjEwMDQ4MjgiLAogICAgICAgICAgICAgICAicCI6MiwKICAgICAgICAgICAgICAgInQiOjUsCiAgICAgICAgICAgICAgICJlIjozMDAwLAogICAgICAgICAgICAgICAidHAiOiJOIgogICAgICAgICAgICB9LAogICAgICAgICAgICB7CiAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItNjQ2NTc1MzU0NjUyNjM5MC80NzE3MzY3NzY0IiwKICAgICAgICAgICAgICAgInAiOjEsCiAgICAgICAgICAgICAgICJ0Ijo1LAogICAgICAgICAgICAgICAiZSI6MzAwMCwKICAgICAgICAgICAgICAgInRwIjoiTiIKICAgICAgICAgICAgfQogICAgICAgICBdCiAgICAgIH0sCiAgICAgICJwb3NpdGlvbl9iIjp7CiAgICAgICAgICJwIjoicG9zaXRpb25fYiIsCiAgICAgICAgICJzIjoxMCwKICAgICAgICAgImMiOjMsCiAgICAgICAgICJwcmUiOnRydWUsCiAgICAgICAgICJsaXN0IjpbCiAgICAgICAgICAgIAogICAgICAgICBdCiAgICAgIH0KICAgfQp9"

    /**
     * Returns null unless the placement exists, has positions, and no global or per-placement
     * limit blocks it.
     */
    fun nextAd(place: Placement): BaseAd? {
        val ps = placeStates[place] ?: return null
        if (ps.loadPositions() == null) return null
        if (allConfig.isMultiClickBlocked()) return null
        if (allConfig.isLimitReached()) return null
        if (ps.isLimitReached()) return null
        // Continues only when removeExpiredAds returns true; requestAd uses the opposite result.
        if (!ps.removeExpiredAds()) return null
        // An empty queue gives null, which is returned as is.
        val ad = ps.queue.ads.removeFirstOrNull()
        ad?.apply {
            // isActive is checked before it is set to true below, so the multi-click time is
            // recorded only for an interstitial whose flag was already true when closed.
            onClosed = {
                if (ad is AdmobInterstitial && ad.isActive) {
                    allConfig.counter.setLastMultiClickTime(System.currentTimeMillis())
                }
                isActive = true
                ps.queue.setClickCount(ps.queue.getClickCount() + 1)
                PrefsStore.putInt("ad_click_all", allConfig.counter.getTotalClicks() + 1)
            }
            // Each ready ad adds one to the placement's show count and stores the global total
            // plus one.
            onReady = {
                ps.queue.setShowCount(ps.queue.getShowCount() + 1)
                PrefsStore.putInt("ad_show_all", allConfig.counter.getTotalShows() + 1)
            }
        }
        return ad
    }

    /**
     * Starts a request only for placements whose positions have preload set; the returned jobs are
     * ignored.
     */
    fun requestPendingAds() {
        for (i in placeStates) {
            if (i.value.loadPositions()?.preload == true) {
                requestAd(i.value.placement)
            }
        }
    }

    /**
     * Returns null when any gate fails, and returns null without loading when removeExpiredAds
     * reports true.
     */
    fun requestAd(place: Placement): Job? {
        val ps = placeStates[place] ?: return null
        if (ps.loadPositions() == null) return null
        if (allConfig.isMultiClickBlocked()) return null
        if (allConfig.isLimitReached()) return null
        if (ps.isLimitReached()) return null
        if (ps.removeExpiredAds()) return null
        val j = ps.queue.job
        // A still-running load is returned instead of starting a second one for the same
        // placement.
        if (j != null && j.isActive) return j
        ps.queue.job = App.appScope.launch {
            val position = ps.loadPositions() ?: return@launch
            val ads = position.ads ?: return@launch
            for(i in ads) {
                // timeLimit is in seconds, so a value of 5 allows 5000 ms; a timeout or an unknown
                // adType gives null and the loop moves to the next entry.
                val status = withTimeoutOrNull(i.timeLimit * 1000L) {
                    val ad = when (i.adType) {
                        "I" -> AdmobInterstitial(place, i)
                        "N" -> AdmobNative(place, i)
                        else -> null
                    }
                    ad?.loadAd(ps)
                }
                // Only a loadAd result of 201 stops the loop; any other code or null tries the
                // next entry in list order.
                if (status?.let { it == 201 } == true) {
                    break
                }
            }
        }
        return ps.queue.job
    }
}
