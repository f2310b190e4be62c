/*
 * Holds the selectable server list. initServers fills it at once with four built-in servers and
 * then, in a background coroutine, tries to replace them with a list read from the Base64-encoded
 * JSON in the remote config key "_server_config". Because serverList is lateinit, reading it
 * before the first initServers call throws.
 */
package app.server

import android.util.Base64
import app.server.model.Server
import com.valsator.freevpn.App
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import kotlinx.coroutines.launch
import org.json.JSONArray

object ServerManager {

    lateinit var serverList: ArrayList<Server>

    public var selectedServer: Server = Server.FASTEST


    fun initServers() {
        // Each call starts a fresh list holding only the built-in defaults.
        serverList = arrayListOf()
        serverList.add(
            Server(
                "United States",
                "Chicago",
                "203.0.113.10",
                false
            )
        )

        serverList.add(
            Server(
                "Germany",
                "Frankfurt",
                "203.0.113.11",
                 false
            )
        )
        serverList.add(
            Server(
                "France",
                "Paris",
                "203.0.113.12", false
            )
        )

        serverList.add(
            Server(
                "United Kingdom",
                "London",
                "203.0.113.13", false
            )
        )

        App.appScope.launch {
            val configStr = runCatching {
                Firebase.remoteConfig.getString("_server_config").let {
                    // An empty value means there is no remote list, so the built-ins stay.
                    if (it.isEmpty()) {
                        null
                    } else {
                        String(
                            Base64.decode(it, Base64.NO_WRAP),
                            Charsets.UTF_8
                        )
                    }
                }

            }.getOrNull()

            // A decode failure also leaves configStr null.
            if (configStr != null) {
                val list = runCatching {
                    val servers = ArrayList<Server>()
                    val arr = JSONArray(configStr)
                    // A non-object element throws and discards the whole remote list.
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i)
                        servers.add(
                            Server(
                                obj.optString("country"),
                                obj.optString("city"),
                                obj.optString("ip"),

                                false
                            )
                        )
                    }
                    servers
                }.getOrNull()

                // The same list instance is cleared and refilled, and only for a non-empty result;
                // this happens after initServers has returned, so readers may see the defaults
                // first.
                if (list != null && list.isNotEmpty()) {
                    serverList.clear()
                    serverList.addAll(list)
                }
            }
        }


    }

}
