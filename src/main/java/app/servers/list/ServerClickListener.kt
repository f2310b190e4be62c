/*
 * Handles a row click by making the row's server the selection, if it differs from the current
 * one, and then running onServerSelected; clicking the selected row does nothing.
 */
package app.servers.list

import android.view.View
import app.server.ServerManager
import app.server.model.Server

class ServerClickListener(val server: Server, val adapter: ServerAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        if (server != ServerManager.selectedServer) {
            ServerManager.selectedServer = server
            if (adapter.onServerSelected != null) {
                adapter.onServerSelected?.let { it() }
            }
        }
    }

}
