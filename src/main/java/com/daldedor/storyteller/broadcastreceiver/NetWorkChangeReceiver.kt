/*
 * Turns connectivity broadcasts into connected or disconnected callbacks by checking the active
 * network at the moment each broadcast arrives.
 */
package com.daldedor.storyteller.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
class NetWorkChangeReceiver(var mListener: OnNetWorkStateChangeListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
            val connectManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetWorkInfo = connectManager.activeNetworkInfo
            // A null active network, or one that is not available, counts as disconnected.
            if (activeNetWorkInfo != null && activeNetWorkInfo.isAvailable) {
                mListener.onNetWorkConnected()
            } else {
                mListener.onNetWorkDisconnected()
            }
        }
    }


    /**
     * Registers for the connectivity action only, which is the one action onReceive handles.
     */
    fun getIntentFilter(): IntentFilter {
        return IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }


    interface OnNetWorkStateChangeListener {

        fun onNetWorkConnected()

        fun onNetWorkDisconnected()
    }
}
