// Stand-in for Firebase remote config. The published values are the members of the JSON object
// in the file that the system property remoteConfig.file names; with none named, nothing is
// published.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfig private constructor() {
    @Volatile
    private var activated: Map<String, String> = emptyMap()

    /** Every fetch reads the file, so the settings' interval has nothing to throttle. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** Activates the published values; the result tells whether they changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty(FILE_PROPERTY)
        val published = HashMap<String, String>()
        if (!path.isNullOrBlank()) {
            // A missing or malformed file throws right here, while the real fetchAndActivate
            // reports failures through a failed Task.
            val json = JSONObject(File(path).readText())
            json.keys().forEach { published[it] = json.get(it).toString() }
        }
        val changed = published != activated
        activated = published
        return Tasks.forResult(changed)
    }

    /** The activated value, or "" when the key has none. */
    fun getString(key: String) = activated[key] ?: ""

    companion object {
        const val FILE_PROPERTY = "remoteConfig.file"
        private val instance = FirebaseRemoteConfig()

        fun getInstance() = instance
    }
}
