/*
 * Checks the ad manager against its parsed config: which entry of a placement loads, how its queue
 * orders and expires ads, and how show and click counts in PrefsStore cap or block ads. Most tests
 * install a config by setting encodedConfig to Base64 text, load a placement, and step the host
 * until the returned job completes. AppTest puts the built-in config back after each test.
 */
package com.valsator.freevpn

import ad.base.AdmobInterstitial
import ad.control.AdEntry
import ad.placement.Placement
import app.ad.AdManager
import app.server.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class AdManagerTest : AppTest() {
    /**
     * Global caps s 3 and c 2, and a position_c list whose priorities are 3, 1 and 2. The tests
     * below show that parsing sorts these to "", mid, low, and that only mid ends up queued after
     * loading.
     */
    private val connectConfig = """{"all":{"s":3,"c":2},"positions":{"position_c":{"s":2,"c":2,"list":[
        {"id":"","p":3,"t":5,"e":60,"tp":"I"},{"id":"low","p":1,"t":5,"e":60,"tp":"I"},{"id":"mid","p":2,"t":5,"e":60,"tp":"N"}]}}}"""

    /**
     * The placement's ad queue; the !! fails the test when placeStates has no state for that
     * placement.
     */
    private fun queue(place: Placement) = AdManager.placeStates[place]!!.queue

    /**
     * requestAd returns null when ads are blocked, hence the !!. The host then steps in 20 ms
     * steps until the job completes, for at most 20 s.
     */
    private fun load(place: Placement) {
        val job = AdManager.requestAd(place)!!
        host.runUntil { job.isCompleted }
    }

    @Test
    fun launchAdLoadsTheHighestPriorityEntryAndIsHandedOutOnce() {
        load(Placement.Launch)
        val ad = AdManager.nextAd(Placement.Launch) as AdmobInterstitial
        assertEquals(2, ad.adConfig.priority)
        assertNull(AdManager.nextAd(Placement.Launch))
        ad.onReady!!()
        assertEquals(1, queue(Placement.Launch).getShowCount())
        assertEquals(1, PrefsStore.getInt("ad_show_all", 0))
    }

    @Test
    fun remoteAdConfigReplacesTheBuiltInOne() {
        restartWith("_ad_config" to connectConfig)
        host.runUntil { AdManager.decodeConfig() == connectConfig }
    }

    @Test
    fun configParseSortsByPriorityAndDropsBrokenPositions() {
        AdManager.encodedConfig = base64("""{"positions":{"position_l":{"s":1},"position_r":{"list":[{"id":"a"},7]}}}""")
        assertEquals(emptyList<AdEntry>(), AdManager.placeStates[Placement.Launch]!!.loadPositions()!!.ads)
        assertNull(AdManager.placeStates[Placement.Result]!!.loadPositions())
        AdManager.encodedConfig = base64(connectConfig)
        assertEquals(listOf("", "mid", "low"), AdManager.placeStates[Placement.Connect]!!.loadPositions()!!.ads.map { it.adId })
    }

    @Test
    fun aFailedLoadMovesToTheNextEntryAndOneJobServesThePlacement() {
        AdManager.encodedConfig = base64(connectConfig)
        val job = AdManager.requestAd(Placement.Connect)
        assertSame(job, AdManager.requestAd(Placement.Connect))
        host.runUntil { job!!.isCompleted }
        assertEquals(listOf("mid"), queue(Placement.Connect).ads.map { it.adConfig.adId })
    }

    @Test
    fun globalAndPlacementCapsStopAds() {
        AdManager.encodedConfig = base64(connectConfig)
        load(Placement.Connect)
        PrefsStore.putInt("ad_show_all", 3)
        assertNull(AdManager.nextAd(Placement.Connect))
        PrefsStore.putInt("ad_show_all", 0)
        queue(Placement.Connect).setClickCount(2)
        assertNull(AdManager.nextAd(Placement.Connect))
        queue(Placement.Connect).setClickCount(0)
        assertNotNull(AdManager.nextAd(Placement.Connect))
    }

    @Test
    fun expiredAdsAreDropped() {
        AdManager.encodedConfig = base64(connectConfig)
        load(Placement.Connect)
        queue(Placement.Connect).ads.first().createdTime -= 60_000
        assertNull(AdManager.nextAd(Placement.Connect))
        assertEquals(0, queue(Placement.Connect).ads.size)
    }

    @Test
    fun aSecondClickOnAnInterstitialBlocksAdsFor48Hours() {
        load(Placement.Launch)
        val ad = AdManager.nextAd(Placement.Launch)!!
        ad.onClosed!!()
        assertEquals(0L, AdManager.allConfig.counter.getLastMultiClickTime())
        ad.onClosed!!()
        assertEquals(2, PrefsStore.getInt("ad_click_all", 0))
        assertNull(AdManager.requestAd(Placement.Connect))
        // 49 × 3 600 000 ms = 176 400 000 ms back, which is past the 48-hour block, so requests
        // work again.
        AdManager.allConfig.counter.setLastMultiClickTime(System.currentTimeMillis() - 49 * 3_600_000L)
        assertNotNull(AdManager.requestAd(Placement.Connect))
    }

    @Test
    fun theQueueKeepsDescendingPriorityAndANewAdGoesBeforeItsEquals() {
        val manager = AdManager.placeStates[Placement.Back]!!
        val ads = listOf(5, 3, 1, 3, 0).map { AdmobInterstitial(Placement.Back, AdEntry("p$it", it, 5, 60, "I")) }
        ads.forEach(manager::addAd)
        assertEquals(listOf(ads[0], ads[3], ads[1], ads[2], ads[4]), manager.queue.ads)
    }

    @Test
    fun countersResetOnANewDayOnly() {
        PrefsStore.putInt("ad_show_all", 5)
        queue(Placement.Home).setClickCount(5)
        host.app.onCreate()
        assertEquals(listOf(0, 0), listOf(PrefsStore.getInt("ad_show_all", -1), queue(Placement.Home).getClickCount()))
        PrefsStore.putInt("ad_show_all", 5)
        host.app.onCreate()
        assertEquals(5, PrefsStore.getInt("ad_show_all", -1))
    }
}
