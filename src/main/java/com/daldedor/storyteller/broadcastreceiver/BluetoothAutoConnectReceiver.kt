/*
 * Forwards Bluetooth discovery, device-found, bond and A2DP connection broadcasts to a single
 * listener. The owner registers this receiver with getIntentFilter, and each matching action calls
 * one listener method with the device taken from the intent.
 */
package com.daldedor.storyteller.broadcastreceiver

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BluetoothAutoConnectReceiver(var mListener: OnAutoConnectListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // The device is null for actions that carry no EXTRA_DEVICE, such as discovery finished.
        val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        // The A2DP connection state, which reaches onA2DPConnectionStateChange as a2dpState;
        // defaults to STATE_DISCONNECTED when the extra is missing.
        val a2dpState = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
        when (action) {
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED ->{
                mListener.onFinishDeviceScan()
            }
        BluetoothDevice.ACTION_FOUND ->{
                mListener.onNewDeviceFound(device)
            }
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED ->{
                mListener.onA2DPConnectionStateChange(device,a2dpState)
            }
        BluetoothDevice.ACTION_BOND_STATE_CHANGED ->{
                mListener.onDeviceBondStateChange(device)
            }
        }

    }

    /**
     * Builds a new filter on each call, to be passed to registerReceiver together with this
     * instance.
     */
    fun getIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED) // 搜索开始
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) // 搜索结束
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED) // 配对状态改变
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND) // 发现设备;
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        return intentFilter
    }


    /**
     * Callbacks are made on the thread that delivers the broadcast, and the device is null when
     * the intent carries none.
     */
    interface OnAutoConnectListener {

        fun onFinishDeviceScan()

        fun onNewDeviceFound(device: BluetoothDevice?)

        fun onDeviceBondStateChange(device: BluetoothDevice?)

        fun onA2DPConnectionStateChange(device: BluetoothDevice?, a2dpState: Int?)
    }
}
