/*
 * Lists servers for the user to pick and closes with RESULT_OK after a pick. initData must run
 * before setupListeners, because it creates the lateinit adapter that setupListeners attaches. A
 * pick reported through onServerSelected, or a tap on the smart-server row, refreshes the list,
 * sets RESULT_OK and finishes. Back goes through the Back ad placement, which initData requests
 * ahead of time.
 */
package com.valsator.freevpn.ui.server

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import util.showAdThenPerformAction
import app.ad.AdManager
import ad.placement.Placement
import app.analytics.Analytics
import app.vpn.core.databinding.ActivityServerBinding
import app.server.ServerManager
import app.server.model.Server
import app.activity.BaseActivity
import app.servers.list.ServerAdapter
import com.valsator.freevpn.R

class ServerActivity : BaseActivity<ActivityServerBinding>() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    private lateinit var adapter: ServerAdapter

    override fun setupListeners() {

        binding.titleBar.title.text = getString(R.string.location)

        binding.serverList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.serverList.adapter = adapter
        binding.titleBar.back.setOnClickListener(ServerClickListener(DEFAULT_INDEX, this))
        binding.smartServer.root.setOnClickListener(ServerClickListener(1, this))
        refreshServers()
    }

    override fun createBinding(): ActivityServerBinding {
        return ActivityServerBinding.inflate(layoutInflater)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshServers() {
        // The smart row's selected state follows ServerManager. The whole list is redrawn because
        // the selection of any row may have changed.
        val isSmartSelected = ServerManager.selectedServer.isSmart
        binding.smartServer.root.isSelected = isSmartSelected
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // The Back placement is requested in initData so an ad may be ready here. Navigation and
        // the analytics event both run from the action passed to showAdThenPerformAction.
        showAdThenPerformAction(Placement.Back) {
            onBackPressedDispatcher.onBackPressed()
            Analytics.logEvent("feature_back")
        }
    }

    override fun initData() {
        adapter = ServerAdapter().apply {
            onServerSelected = {
                refreshServers()
                setResult(RESULT_OK)
                finish()
            }
        }
        AdManager.requestAd(Placement.Back)
    }

    // type 0: back button, type 1: smart server item
    private class ServerClickListener(private val type: Int, private val activity: ServerActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                DEFAULT_INDEX -> {
                    activity.onBackPressed()
                }
                1 -> {
                    val fastest = Server.FASTEST
                    // If the smart row is already selected, a tap does nothing: the screen stays
                    // open and no result is set.
                    if (ServerManager.selectedServer != fastest) {
                        ServerManager.selectedServer = fastest
                        activity.refreshServers()
                        activity.setResult(RESULT_OK)
                        activity.finish()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
