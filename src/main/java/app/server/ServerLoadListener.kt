/*
 * When the task completes, successfully or not, rebuilds the server list and then loads the ad
 * config, in that order.
 */
package app.server

import app.ad.AdManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ServerLoadListener<TResult> : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        ServerManager.initServers()
        AdManager.loadConfig()

    }

    companion object {
        val Instance = ServerLoadListener<Any>()
    }
}
