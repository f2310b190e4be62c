// Stand-in for Firebase's app registry.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val context: Context) {
    companion object {
        /**
         * Makes a new app on every call, while the real initializeApp reuses the default app or
         * returns null when it finds no options.
         */
        fun initializeApp(context: Context) = FirebaseApp(context.applicationContext)
    }
}
