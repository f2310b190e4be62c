// Stand-in for Firebase analytics: each user property and event goes to the Android log under
// the tag FirebaseAnalytics.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun setUserProperty(name: String, value: String?) {
        // Logs any name and value, without the real length and format checks.
        Log.i(TAG, "user property $name=$value")
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, if (params == null) "event $name" else "event $name $params")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context) = instance
    }
}
