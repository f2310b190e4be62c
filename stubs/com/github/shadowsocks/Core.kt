// Stand-in for the VPN core library's Core (com.github.shadowsocks): the application and the
// system services and storage that the app reads through it. No tunnel runs here.
package com.github.shadowsocks

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.UserManager

object Core {
    lateinit var app: Application
    lateinit var configureIntent: (Context) -> PendingIntent

    /** Device-protected storage from API 24, where the core keeps its files. */
    val deviceStorage: Context
        get() = if (Build.VERSION.SDK_INT >= 24) app.createDeviceProtectedStorageContext() else app
    val user: UserManager get() = app.getSystemService(UserManager::class.java)
    val packageInfo: PackageInfo get() = app.packageManager.getPackageInfo(app.packageName, 0)
    val notification: NotificationManager get() = app.getSystemService(NotificationManager::class.java)
}
