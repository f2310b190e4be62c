/*
 * Keeps the app-wide VPN state and tells registered listeners when it changes. prepareConnect sets
 * Connecting first, then pings the candidate servers in parallel on IO threads. It keeps the
 * reachable ones, picks the lowest latency, builds a profile, stores it through PrivateDatabase
 * and passes the stored id on. The callback object reacts to service events: it rebinds on one
 * event, reads the numeric service state on another, and forwards only Connected and Stopped.
 * disconnectVpn waits two seconds and then broadcasts a close intent.
 */
package app.server

import android.content.Intent
import android.database.SQLException
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.os.RemoteException
import app.server.model.Server
import com.valsator.freevpn.App
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.PrivateDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import modules.vpn.core.service.ConnectState
import timber.log.Timber
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.NoSuchElementException
import kotlin.coroutines.resume

object VpnManager {
    /**
     * Set by prepareConnect to the lowest-latency reachable server, and stays null until a call
     * finds one.
     */
    var currentServer : Server ?= null

    val connection = c.b.a.h.c()

    /**
     * Written through changeState and also directly by callback.d, which does not notify
     * listeners.
     */
    var state: ConnectState = ConnectState.Idle

    /**
     * Listeners are called in the order they were added, and one added twice is notified twice.
     */
    val listeners = ArrayList<VpnStateListener>()

    /**
     * Listeners run synchronously on the caller's thread after the field is stored.
     */
    fun changeState(state: ConnectState ) {
        this.state = state
         listeners.forEach{
             it.onStateChanged(state)
        }
    }

     interface VpnStateListener {
        fun onStateChanged( state: ConnectState)
    }


    /**
     * Only b, d and c act here; the other overrides are empty.
     */
    val callback: c.b.a.h.c.a = object : c.b.a.h.c.a {
        // Each teardown step is guarded by a flag and swallows its expected exception, so a
        // half-open connection still reaches the reconnect call at the end.
        override fun b() {
            // 先断开与服务的连接，再重新连接
            val context = App.context
            val service = connection.f
            if (service != null && connection.b) {
                try {
                    service.x0(connection.d)
                } catch (e: RemoteException) {
                }
            }
            connection.b = false
            if (connection.a) {
                try {
                    context.unbindService(connection)
                } catch (e: IllegalArgumentException) {
                }
            }
            connection.a = false
            if (connection.g) {
                try {
                    connection.e?.unlinkToDeath(connection, 0)
                } catch (e: NoSuchElementException) {
                }
            }
            connection.e = null
            try {
                connection.f?.q4(connection.d)
            } catch (e: RemoteException) {
            }
            connection.f = null
            connection.c = null
            connection.a(App.context, callback)
        }

        override fun d(service: c.b.a.h.a) {
            state = try {
                // The integer is used as an enum ordinal, so 2 gives the third ConnectState
                // constant; an out-of-range value throws and falls back to Idle.
                ConnectState.values()[service.state]
            } catch (e: Exception) {
                ConnectState.Idle
            }
        }

        override fun a() {  }
        override fun o0(id: Long, stats: c.b.a.h.e) { }
        override fun X(id: Long) {   }

        override fun c(state: ConnectState, msg: String?, sts: String?) {
           // Other states are ignored here; Connecting is announced by prepareConnect itself.
           if(state == ConnectState.Connected || state == ConnectState.Stopped) {
               changeState(state)
           }
        }
    }

     class LatencyComparator : Comparator<Server> {
        override fun compare(s1: Server, s2: Server): Int {
          // Ascending order, so a server at 35 ms sorts before one at 120 ms.
          return  compareValues(s1.latency,s2.latency)
        }
    }

    suspend fun  disconnectVpn(){
        delay(2000)
        // setPackage limits delivery to receivers in this app's own package.
        Core.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE").setPackage(Core.app.packageName))
    }

    suspend fun prepareConnect(): Boolean {
        val selected = ServerManager.selectedServer
        // A smart selection tests every known server; otherwise only the selected one is pinged.
        val servers = if (selected.isSmart) ServerManager.serverList else listOf(selected)
        changeState(ConnectState.Connecting)
        // coroutineScope returns only after every ping child finishes, so each server's latency is
        // set before filtering.
        coroutineScope {  // 在 this 的范围内开启子携程，逐个 ping 服务器测速
              for(server in servers){
                  launch(Dispatchers.IO) {  //开启一个新携程，使用IO的CoroutineScope
                      // The continuation is resumed inside the block after the blocking read
                      // finishes, so each ping occupies an IO thread for its full run.
                      server.latency = suspendCancellableCoroutine<Int> { continuation ->
                          val command = "ping -c 4 -w 2 ${server.ip}"//-c 发送包次数 -w 等待响应的最大超时时间
                          val process = Runtime.getRuntime().exec(command)
                          val inputStream = process.inputStream
                          val inputStreamReader = InputStreamReader(inputStream)
                          val bufferedReader = BufferedReader(inputStreamReader)
                          var lines = bufferedReader.readLine()
                          var currentPing = -1

                          while (lines != null) {
                              // For "rtt min/avg/max/mdev = 10.1/20.5/30.2/4.0 ms", splitting on
                              // "/" puts the average "20.5" at index 4, which gives 20. With no
                              // summary line, the value stays -1.
                              if(lines.contains("avg")){
                                  currentPing = lines.split("/")[4].toFloat().toInt()

                              }

                              lines =   bufferedReader.readLine()
                          }
                          bufferedReader.close()
                          process.destroy()
                          continuation.resume(currentPing)
                      }
                  }
              }

        }
        // A latency of -1 marks a server whose ping produced no average.
        var availableServers = servers.filter { it.latency >= 0 }  //筛选服务器,>=0的为有数据的

        availableServers = availableServers.sortedWith(LatencyComparator())
        // If every ping failed, no profile is built and false is returned.
        if(availableServers.isEmpty())   return false

        // sortedWith is stable, so servers with equal latency keep their list order.
        val server = availableServers.first()
        currentServer = server
        val host = server.ip
        val localDns = App.context.packageName
        val profile = c.b.a.k.e()
        profile.c(host)
        profile.s = 834
        profile.e("chacha20-ietf-poly1305")
        profile.i("YOUR_SERVER_PASSWORD")
        profile.q = server.displayName
        profile.d(localDns)
        profile.x = true
        profile.y = true

        profile.p = 0
        profile.I = PrivateDatabase.r().e() ?: 0
        // The value returned by b is kept in p and then used to read the profile back.
        profile.p = PrivateDatabase.r().b(profile)

        // A database that cannot be opened surfaces as IOException to the caller, while other SQL
        // errors are logged and treated as a missing row.
        var pro = try {
            PrivateDatabase.r().f(profile.p)
        } catch (ex: SQLiteCantOpenDatabaseException) {
            throw IOException(ex)
        } catch (ex: SQLException) {
            Timber.w(ex)
            null
        }

        pro = pro ?: c.b.a.k.e().apply {
            p = 0
            I = PrivateDatabase.r().e() ?: 0
            p = PrivateDatabase.r().b(this)
        }
        c.b.a.m.a.i(pro.p)

        // True means currentServer now holds the chosen server.
        return true
    }


}
