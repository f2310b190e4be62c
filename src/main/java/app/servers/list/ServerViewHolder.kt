/*
 * Row holder that keeps the inflated ItemServerBinding for ServerAdapter to fill.
 */
package app.servers.list

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemServerBinding

class ServerViewHolder(val binding: ItemServerBinding) : RecyclerView.ViewHolder(binding.root)
