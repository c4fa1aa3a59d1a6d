/*
 * Receives network change callbacks from NetWorkChangeReceiver and only logs when the network
 * connects or disconnects, without changing any state.
 */
package com.daldedor.storyteller.activity

import android.util.Log

import com.daldedor.storyteller.broadcastreceiver.NetWorkChangeReceiver

class NetWorkStateListener : NetWorkChangeReceiver.OnNetWorkStateChangeListener {
    override fun onNetWorkDisconnected() {
        Log.e("zmz", "------onNetWorkDisconnected-------")
    }

    override fun onNetWorkConnected() {
        Log.e("zmz", "-------------onNetWorkConnected------------------")
    }


}
