/*
 * Loads one native ad through a builder-and-loader chain and later binds its assets into a layout
 * inflated for the placement. loadAd attaches a listener that stores the ad, registers this
 * instance with the PlacementManager and resumes with 201, plus a second listener that resumes
 * with the error's a value or forwards to onClosed. showIn casts the stored nativeAd to n90 to
 * read media, icon, headline, body and call-to-action. It assigns each view found to the
 * NativeAdView and then calls setNativeAd.
 */
package ad.base

import ad.control.AdEntry
import ad.control.PlacementManager
import ad.placement.Placement
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import c.e.b.c.a.w.b.h1
import c.e.b.c.h.a.n90
import c.e.b.c.h.a.o90
import c.e.b.c.h.a.pq
import c.e.b.c.h.a.ku
import c.e.b.c.h.a.l60
import c.e.b.c.h.a.lu
import c.e.b.c.h.a.qs
import c.e.b.c.h.a.sr
import c.e.b.c.h.a.su
import c.e.b.c.h.a.vu
import c.e.b.c.h.a.wu
import c.e.b.c.h.a.yq
import c.e.b.c.h.a.zr
import com.valsator.freevpn.App
import com.valsator.freevpn.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Objects
import kotlin.coroutines.resume

class AdmobNative(place: Placement, config: AdEntry) : BaseAd(place, config) {
    var nativeAd: c.e.b.c.a.z.b? = null

    /**
     * Each listener registration and the final load call catch RemoteException and only log it;
     * the coroutine resumes only from a listener.
     */
    override suspend fun loadAd(manager: PlacementManager): Int = suspendCancellableCoroutine { cont ->
        scope.launch {
            val activity = App.context
            c.e.b.c.d.a.i(activity, "context cannot be null")
            // create the loader builder for this ad unit
            val clientApi = zr.a.c
            val adapterCreator = l60()
            Objects.requireNonNull(clientApi)
            // The result of sr's d is cast to qs because the listener registration and build calls
            // below are made on qs.
            val builder = sr(clientApi, activity, adConfig.adId, adapterCreator).d(activity, false) as qs

            // The ad is kept in nativeAd before addAd, so the manager receives an instance that
            // showIn can already use. The coroutine then resumes with 201, the same success code
            // as the interstitial.
            val nativeAdListener = object : c.e.b.c.a.z.b.c_2 {
                override fun a(ad: c.e.b.c.a.z.b) {
                    nativeAd = ad
                    manager.addAd(this@AdmobNative)
                    cont.resume(201)
                }
            }
            try {
                builder.H3(o90(nativeAdListener))
            } catch (e: RemoteException) {
                h1.k("Failed to add google native ad listener", e)
            }

            // A failure resumes with the error's a value instead of 201. N forwards to onClosed,
            // and d does nothing.
            val adListener = object : c.e.b.c.a.c_2() {
                override fun N() {
                    onClosed?.invoke()
                }

                override fun c(error: c.e.b.c.a.l) {
                    cont.resume(error.a)
                }

                override fun d() {
                }
            }
            try {
                builder.h4(pq(adListener))
            } catch (e: RemoteException) {
                h1.k("Failed to set AdListener.", e)
            }

            // If building throws, a loader made from vu(wu()) is used instead, so adLoader is
            // always assigned and the load call below still runs.
            val adLoader = try {
                c.e.b.c.a.d(activity, builder.b(), yq.a)
            } catch (e: RemoteException) {
                h1.h("Failed to build AdLoader.", e)
                c.e.b.c.a.d(activity, vu(wu()), yq.a)
            }

            // build the request and start loading
            val requestBuilder = ku()
            // Adds a fixed string to the request builder's d list before the request is built from
            // that builder.
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB")
            val request = lu(requestBuilder)
            try {
                adLoader.c_4.t1(adLoader.a_4.a(adLoader.b, request))
            } catch (e: RemoteException) {
                h1.h("Failed to load ad.", e)
            }
        }
    }


    override fun showIn(activity: AppCompatActivity, adContainer: ViewGroup) {
        // Returns before onReady when no load has stored an ad.
        val ads = nativeAd ?: return
        onReady?.invoke()

        // The container is cleared so a repeated call does not stack a second layout. Because
        // inflate has attachToRoot set to true, it returns the container itself, so the lookups
        // below search inside it.
        adContainer.removeAllViews()
        // Only Result and Home have a layout; any other placement leaves the container empty even
        // though onReady has fired.
        val view: View? = when (adPlace) {
            Placement.Result -> activity.layoutInflater.inflate(R.layout.layout_result_native, adContainer, true)
            Placement.Home -> activity.layoutInflater.inflate(R.layout.layout_home_native, adContainer, true)
            else -> null
        }
        if (view != null) {
            val adView = view.findViewById<NativeAdView>(R.id.ad_view)
            // Each asset view is optional, and a missing id skips that asset. adView, however, is
            // looked up without a null check.
            view.findViewById<MediaView>(R.id.media_view)?.let {
                adView.setMediaView(it)
                // Media content is wrapped in su only when i() is non-null. A RemoteException
                // yields null, which leaves the MediaView without content.
                val impl = ads as n90
                val content = try {
                    if (impl.a.i() != null) su(impl.a.i()) else null
                } catch (e: RemoteException) {
                    h1.h("", e)
                    null
                }
                if (content != null) it.setMediaContent(content)
            }

            view.findViewById<View>(R.id.media_view_cover)?.let {
                // Both flags are true when the remote config string isInstall is empty or "1". Any
                // other value, for example "0", sets both to false. The body cover below follows
                // the same rule.
                it.isClickable = Firebase.remoteConfig.getString("isInstall").let { s -> s.isEmpty() || s == "1" }
                it.isFocusableInTouchMode = Firebase.remoteConfig.getString("isInstall").let { s -> s.isEmpty() || s == "1" }
            }

            view.findViewById<View>(R.id.body_view_cover)?.let {
                it.isClickable = Firebase.remoteConfig.getString("isInstall").let { s -> s.isEmpty() || s == "1" }
                it.isFocusableInTouchMode = Firebase.remoteConfig.getString("isInstall").let { s -> s.isEmpty() || s == "1" }
            }

            // Parse the icon
            view.findViewById<AppCompatImageView>(R.id.icon_view)?.let {
                adView.iconView = it
                // The icon drawable is set only when both c_4 and its b_4 are non-null.
                val icon = (ads as n90).c_4
                if (icon != null) {
                    val drawable = icon.b_4
                    if (drawable != null) {
                        it.setImageDrawable(drawable)
                    }
                }
            }
            // Parse the headline.
            view.findViewById<AppCompatTextView>(R.id.headline_view)?.let {
                adView.headlineView = it
                val impl = ads as n90
                // Headline, body and call-to-action share one pattern: a RemoteException is logged
                // and treated as null, and null leaves the view's existing text unchanged.
                val headline = try {
                    impl.a.t()
                } catch (e: RemoteException) {
                    h1.h("", e)
                    null
                }
                if (headline != null) {
                    it.setText(headline)
                }
            }

            // Parse the body text.
            view.findViewById<AppCompatTextView>(R.id.body_view)?.let {
                adView.bodyView = it
                val impl = ads as n90
                val body = try {
                    impl.a.l()
                } catch (e: RemoteException) {
                    h1.h("", e)
                    null
                }
                if (body != null) {
                    it.text = body;
                }
            }

            view.findViewById<AppCompatTextView>(R.id.cta_view)?.let {
                ctaView ->
                adView.callToActionView = ctaView
                val impl = ads as n90
                val callToAction = try {
                    impl.a.m()
                } catch (e: RemoteException) {
                    h1.h("", e)
                    null
                }
                if (callToAction != null) {
                    ctaView.text = callToAction;
                }
            }

            // Called last, after every asset view found has been assigned to adView.
            adView.setNativeAd(ads)
        }
    }
}
