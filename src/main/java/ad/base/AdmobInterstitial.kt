/*
 * Wraps one ad loaded through c.e.b.c.a.x.a: loadAd suspends until a load callback fires, and on
 * success stores the object and registers this instance with the PlacementManager. show then uses
 * the stored object, forwarding its callbacks to onClosed and onDismissed.
 */
package ad.base

import ad.control.AdEntry
import ad.control.PlacementManager
import ad.placement.Placement
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import com.valsator.freevpn.App
import kotlin.coroutines.resume

class AdmobInterstitial(place: Placement, config: AdEntry) : BaseAd(place, config) {
    var interstitialAd: c.e.b.c.a.x.a? = null

    /**
     * Resumes with 201 on success or with the error's a value on failure, so callers tell the
     * outcomes apart by the returned code.
     */
    override suspend fun loadAd(manager: PlacementManager): Int = suspendCancellableCoroutine { cont ->
        scope.launch {
            c.e.b.c.a.x.a.a(App.context, adConfig.adId, c.e.b.c.a.e_2(c.e.b.c.a.e_2.a()), object : c.e.b.c.a.x.b() {
                override fun a(error: c.e.b.c.a.l) {
                    cont.resume(error.a)
                }

                override fun b(inter: c.e.b.c.a.x.a) {
                    interstitialAd = inter
                    manager.addAd(this@AdmobInterstitial)
                    cont.resume(201)
                }
            })
        }
    }

    override fun show(activity: AppCompatActivity, onDismissed:(()->Unit)?) {
        // Before a successful load nothing happens, not even onReady.
        if (interstitialAd == null) return
        onReady?.invoke()
        // The listener is attached before the call with the activity so its callbacks are in
        // place.
        interstitialAd?.b(object : c.e.b.c.a.k_2() {
            override fun a() {
                onClosed?.invoke()
            }

            override fun b() {
                onDismissed?.invoke();
            }

            override fun c() {
            }
        })
        interstitialAd?.d(activity)
    }
}
