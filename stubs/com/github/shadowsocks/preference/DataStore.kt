// Stand-in for the VPN core's DataStore: its public key-value store, kept in shared preferences
// of the device storage.
package com.github.shadowsocks.preference

import android.content.Context
import com.github.shadowsocks.Core

object DataStore {
    val publicStore get() = PublicStore(Core.deviceStorage.getSharedPreferences("public_store", Context.MODE_PRIVATE))

    /** The stand-in has no direct-boot mode. */
    val directBootAware get() = false

    class PublicStore(private val preferences: android.content.SharedPreferences) {
        fun getLong(key: String, default: Long) = preferences.getLong(key, default)
        fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
    }
}
