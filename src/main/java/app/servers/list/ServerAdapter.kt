/*
 * Shows ServerManager.serverList as a RecyclerView list and marks the row whose server equals
 * ServerManager.selectedServer as selected. Each bound row gets a ServerClickListener that holds
 * its server and this adapter. The listener updates the shared selection and then calls
 * onServerSelected.
 */
package app.servers.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemServerBinding
import app.server.ServerManager

class ServerAdapter : RecyclerView.Adapter<ServerViewHolder>() {

    /**
     * Invoked by ServerClickListener only when a click changes the selection. If it is null,
     * clicks still update ServerManager.selectedServer.
     */
    var onServerSelected: (() -> Unit)? = null

    /**
     * The count is read live from ServerManager.serverList, so changes to that list need an adapter
     * notify call before the next layout.
     */
    override fun getItemCount() = ServerManager.serverList.size

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val server = ServerManager.serverList[position]
        holder.itemView.setOnClickListener(ServerClickListener(server, this@ServerAdapter))
        holder.binding.root.isSelected = server == ServerManager.selectedServer
        holder.binding.country.text = server.country
        holder.binding.city.text = server.city
        holder.binding.icon.setImageResource(server.iconResource)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        return ServerViewHolder(ItemServerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

}
