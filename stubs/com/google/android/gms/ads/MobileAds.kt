// Stand-in for the ads SDK's entry point; its loads need no set-up.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * Does nothing here, while the real MobileAds.initialize starts the Mobile Ads SDK.
     */
    fun initialize(context: Context) {}
}
