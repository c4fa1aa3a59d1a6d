/*
 * Receives Bluetooth profile proxy callbacks for MainActivity: it stores the A2DP proxy in the
 * activity on connect and clears it on disconnect. After any profile connects, it walks that
 * proxy's connected devices and sets the shared classicConnected flag when one matches the
 * activity's classic_name and classic_mac.
 */
package com.daldedor.storyteller.activity

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.util.Log

import com.daldedor.storyteller.States

class A2dpServiceListener(private val activity: MainActivity) : BluetoothProfile.ServiceListener {
    override fun onServiceDisconnected(profile: Int) {
        Log.e("zmz", "a2dp  onServiceDisconnected")
        if (profile == BluetoothProfile.A2DP) {
            MainActivity.bluetoothA2dp = null
        }
    }

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        Log.e("zmz", "a2dp  onServiceConnected")
        if (profile == BluetoothProfile.A2DP) {
            MainActivity.bluetoothA2dp = proxy as BluetoothA2dp
        }
        val devices = proxy?.connectedDevices

        devices?.forEach {
            Log.e("zmz", "type=${it.type}" + "----ble_name=${it.name}" + "----ble_mac=${it.address}")


            Log.e("zmz", "1=${it.name == activity.classic_name}" + "~~~~~~~~~~~~~~~2=${it.address == activity.classic_mac}")
            // The name is trimmed before this match but not in the log above, so the two results
            // can differ; this listener sets the flag only to true.
            if (it.name.trim() == activity.classic_name && it.address == activity.classic_mac) {
                States.classicConnected = true
            }

        }
    }
}
