/*
 * Wraps one private SharedPreferences file; writes use apply, so they finish asynchronously, and
 * App.context must be set before first access.
 */
package app.server

import android.content.Context
import android.content.SharedPreferences
import com.valsator.freevpn.App

object PrefsStore {

    val prefs: SharedPreferences =
        App.context.getSharedPreferences("light_data_store", Context.MODE_PRIVATE)


    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }


    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }


}
