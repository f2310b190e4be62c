/*
 * Starts up a Shadowsocks-based VPN client, and Android runs it in every process of the app. In
 * each process it registers the app with Core, moves the stored config database and the user rules
 * file, plants logging, copies the bundled ACL assets after an install or update, and creates
 * notification channels. Only the main process then sets context, tracks activities, loads
 * servers, starts Firebase Remote Config and Mobile Ads, and builds the per-placement ad state. It
 * also resets the ad counters once a day and finally loads the ad config.
 */
package com.valsator.freevpn

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Process
import app.activity.ActivityTracker
import app.ad.AdManager
import ad.control.AdLimiter
import ad.control.PlacementManager
import ad.placement.Placement
import app.server.PrefsStore
import app.server.ServerLoadListener
import app.server.ServerManager
import c.b.a.e_2
import c.b.a.f_2
import com.valsator.freevpn.ui.main.MainActivity
import com.github.shadowsocks.Core
import com.github.shadowsocks.acl.Acl
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.utils.DirectBoot
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.Date

class App : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        var enabled = true
        /** True until the splash first resumes. */
        var coldStart = true
        /**
         * Not tied to any lifecycle; work launched on it runs on Dispatchers.Default threads.
         */
        val appScope = CoroutineScope(Dispatchers.Default)
    }

    override fun onCreate() {
        super.onCreate()
        Core.app = this
        Core.configureIntent = e_2(MainActivity::class)
        // On API 24+ the rules file is copied from the location given by this context to Acl's
        // default location, and the old file is then deleted. The copy therefore happens only
        // while the old file is still readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Core.deviceStorage.moveDatabaseFrom(this, "config.db")
            val old = Acl.getFile("custom-rules-user", this)
            if (old.canRead()) {
                Acl.getFile("custom-rules-user").writeText(old.readText())
                old.delete()
            }
        }
        // Turns on kotlinx.coroutines debug mode, which appends coroutine names to thread names.
        System.setProperty("kotlinx.coroutines.debug", "on")
        Timber.plant(f_2())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (DataStore.directBootAware && Core.user.isUserUnlocked) DirectBoot.flushTrafficStats()
        }
        // The stamp is -1 when it is missing, so a fresh install always copies. After that, the
        // copy runs again only when packageInfo.lastUpdateTime changes.
        if (DataStore.publicStore.getLong("assetUpdateTime", -1) != Core.packageInfo.lastUpdateTime) {
            val assetManager = assets
            try {
                // Each asset under acl/ overwrites the file of the same name in noBackupFilesDir.
                for (file in assetManager.list("acl")!!) {
                    assetManager.open("acl/$file").use { input ->
                        File(Core.deviceStorage.noBackupFilesDir, file).outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                }
            } catch (e: IOException) {
                // A failed copy is only logged. The stamp below is still written, so the copy is
                // not retried until the next update.
                Timber.e(e)
            }
            DataStore.publicStore.putLong("assetUpdateTime", Core.packageInfo.lastUpdateTime)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Core.notification.apply {
                createNotificationChannels(listOf(
                        NotificationChannel("service-vpn", getText(R.string.service_vpn), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            NotificationManager.IMPORTANCE_MIN else NotificationManager.IMPORTANCE_LOW),
                        NotificationChannel("service-proxy", getText(R.string.service_proxy),
                                NotificationManager.IMPORTANCE_LOW),
                        NotificationChannel("service-transproxy", getText(R.string.service_transproxy),
                                NotificationManager.IMPORTANCE_LOW),
                        NotificationChannel("service-subscription", getText(R.string.service_subscription),
                                NotificationManager.IMPORTANCE_LOW)))
                // Deletes service-nat so that this channel no longer shows in the system
                // notification settings.
                deleteNotificationChannel("service-nat")
            }
        }

        // The app's own services are only set up in the main process
        val pid = Process.myPid()
        // If runningAppProcesses is null or has no entry for this pid, the test becomes null ==
        // packageName. That is false, so the main-process setup below is skipped.
        val isMainProcess = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                ?.find { it.pid == pid }
                ?.processName == packageName

        if (isMainProcess) {
            // lateinit, so reading context in any other process throws
            // UninitializedPropertyAccessException.
            context = applicationContext

            registerActivityLifecycleCallbacks(ActivityTracker())
            // Servers are set up before the remote config fetch starts, and the result of that
            // fetch is delivered to ServerLoadListener.Instance.
            ServerManager.initServers()

            FirebaseApp.initializeApp(this)

            // Cached remote values are reused for up to 3600 s, one hour, before fetchAndActivate
            // asks the server again.
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.setConfigSettingsAsync(configSettings)
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(ServerLoadListener.Instance)

            MobileAds.initialize(context)
            AdManager.allConfig = AdLimiter()
            //初始化广告配置
            val placeStates = AdManager.placeStates
            // One PlacementManager per Placement, created fresh on each main-process start; the
            // daily reset below walks every one of these entries.
            placeStates[Placement.Launch] = PlacementManager(Placement.Launch)
            placeStates[Placement.Connect] = PlacementManager(Placement.Connect)
            placeStates[Placement.Home] = PlacementManager(Placement.Home)
            placeStates[Placement.Result] = PlacementManager(Placement.Result)
            placeStates[Placement.Back] = PlacementManager(Placement.Back)

            val preferences = PrefsStore.prefs
            // Formatted in the device's default date style, so the value changes at each local day
            // change. A change of locale can also make it differ and trigger a reset.
            val now = DateFormat.getDateInstance().format(Date())
            val current = preferences.getString("_ad_data_date", null)
            // The stored value is null on first run, or an earlier day's string. Either case
            // stores today, zeroes the global click and show totals, and zeroes the counters of
            // each placement queue.
            if (current != now) {
                preferences.edit().putString("_ad_data_date", now).apply()
                PrefsStore.putInt("ad_click_all", 0)
                PrefsStore.putInt("ad_show_all", 0)
                for ((_, value) in placeStates) {
                    val queue = value.queue
                    queue.setClickCount(0)
                    queue.setShowCount(0)
                }
            }

            // Runs after the placement map is filled and any daily reset is done.
            AdManager.loadConfig()
        }
    }
}
