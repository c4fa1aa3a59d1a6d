/*
 * Reports adapter power changes and ACL connections to a listener. Only the final STATE_ON and
 * STATE_OFF reach the listener, transitional states are just logged, and an ACL connection passes
 * the device through.
 */
package com.daldedor.storyteller.broadcastreceiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class BluetoothStateReceiver(var mListener: OnBluetoothStateChangeListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

        if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
            // The default 0 matches none of the four adapter states, so a missing extra does
            // nothing.
            val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    0)
            when (blueState) {
                BluetoothAdapter.STATE_TURNING_ON -> {
                    Log.e("zmz", "蓝牙正在打开...")
                }
                BluetoothAdapter.STATE_ON -> {
                    Log.e("zmz", "蓝牙打开")
                    mListener.onBluetoothOn()
                }
                BluetoothAdapter.STATE_TURNING_OFF -> {
                    Log.e("zmz", "蓝牙正在关闭...")
                }
                BluetoothAdapter.STATE_OFF -> {
                    Log.e("zmz", "蓝牙关闭")
                    mListener.onBluetoothOff()
                }
            }
        }else if(BluetoothDevice.ACTION_ACL_CONNECTED == action){
            // The device comes from EXTRA_DEVICE and may be null.
            mListener.onBluetoothDeviceConnected(device)
        }


    }


    /**
     * Returns a new filter to register together with this receiver.
     */
    fun getIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        return intentFilter
    }


    interface OnBluetoothStateChangeListener {

        fun onBluetoothOn()

        fun onBluetoothOff()

        fun onBluetoothDeviceConnected(device: BluetoothDevice?)
    }
}
