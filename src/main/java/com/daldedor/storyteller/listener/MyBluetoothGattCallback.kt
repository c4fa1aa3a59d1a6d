/*
 * Handles GATT events for the BLE link. A successful connection sets States.bleConnected and
 * starts service discovery. Discovery stores the GATT in BLUETOOTHGATT, enables notifications on
 * one characteristic and asks the listener to send the random code. Each incoming notification is
 * one of two kinds: the random-code frame, which is saved as AppUtil.KEY2, or a frame passed
 * through AppUtil.decrypt, whose byte 2 is forwarded to Bluetooth.bleMessage. Disconnects and
 * failed statuses clear the shared state and close the GATT, and every connection change notifies
 * the listener on the UI thread.
 */
package com.daldedor.storyteller.listener

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.util.Log

import com.daldedor.storyteller.BLUETOOTHGATT
import com.daldedor.storyteller.States
import com.daldedor.storyteller.bluetooth.Bluetooth
import com.daldedor.storyteller.util.AppUtil
import com.pelledor.commonutilslibrary.runOnUiThread

import java.util.UUID

/**
 * mListener gets sendRandomCode after a successful service lookup and onCharacteristicChanged
 * after every connection state change, not after notifications.
 */
class MyBluetoothGattCallback(var mListener: innerCallback) : BluetoothGattCallback(){
    val TAG = "zmz"

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)

        Log.e(TAG,"-----------MyBluetoothGattCallback--------------onConnectionStateChange---------------")

        // A non-success status counts as a lost link whatever newState says.
        if (status == BluetoothGatt.GATT_SUCCESS){
            when(newState){
                BluetoothProfile.STATE_CONNECTED->{
                    Log.e(TAG,"------------STATE_CONNECTED-------------")
                    States.bleConnected = true
                    // Discovery is asynchronous; its outcome arrives in onServicesDiscovered.
                    val result = gatt.discoverServices()
                    Log.e(TAG,"gatt连接成功,开始找设备="+result)
                }
                BluetoothProfile.STATE_DISCONNECTED->{
                    Log.e(TAG,"------------STATE_DISCONNECTED-------------")
                    States.bleConnected = false
                    // Dropping the link also resets the location flag and clears the global GATT
                    // reference.
                    States.isLocation = false
                    BLUETOOTHGATT = null
                }
                else -> {}
            }
        } else {
            Log.e(TAG,"不为-------GATT_SUCCESS")
            States.bleConnected = false
        }

        // This covers both an explicit disconnect and a failed status, and the GATT is closed so
        // this connection's resources are released.
        if (!States.bleConnected){
            Log.e(TAG,"---关闭GATT---")
            gatt.disconnect()
            gatt.close()
        }
        // The listener runs on the UI thread for every state change, including failures.
        runOnUiThread {
            mListener.onCharacteristicChanged()
        }
    }

    /**
     * The service and characteristic are looked up by fixed UUIDs; a failed discovery, or a device
     * without that service, ends here without enabling notifications or asking for the random code.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)
        Log.e(TAG,"-----------MyBluetoothGattCallback--------------onServicesDiscovered---------------")
        if (status != BluetoothGatt.GATT_SUCCESS) return
        // The global is set before the service lookup, so it is stored even when the expected
        // service is missing.
        BLUETOOTHGATT = gatt

        val gattService = gatt.getService(UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb")) ?: return
        val characteristic = gattService.getCharacteristic(UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb"))
        val isOk = gatt.setCharacteristicNotification(characteristic,true)
        // Notifications are enabled locally and then on the characteristic's client configuration
        // descriptor (only one GATT write may be pending), so changes reach onCharacteristicChanged.
        if (isOk){
            characteristic?.descriptors?.filter { it.uuid == UUID.fromString("00002902-0000-1000-8000-00805f9b34fb") }?.forEach {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(it)
            }
        }
        Log.e("zmz","isOk="+isOk)
        // This is reached only when the service exists, whether or not enabling notifications
        // succeeded.
        mListener.sendRandomCode()
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        super.onCharacteristicChanged(gatt, characteristic)
        Log.e(TAG,"-----------MyBluetoothGattCallback--------------onCharacteristic---Changed---------------")
        // Frames are read by index: byte 2 is the command and, in the random-code frame, byte 3 is
        // the code, so that frame needs at least 4 bytes.
        val bytes = characteristic!!.value
        // Builds a signed-decimal text such as [1,2,-80,] used only for logging.
        var directives = "["
        bytes.forEach {
            directives += "${it.toInt()},"
        }
        directives += "]"
        Log.e("dev","收到的BLE指令="+directives)
        val controlDirective = bytes[2]
        // 0xB0 为故事机下发随机码的指令
        if (controlDirective.toInt() == -80) {
            var randomCode = bytes[3].toInt()
            // Bytes are signed, so a negative value is shifted into 0..255; for example, byte -56
            // becomes 200.
            if (randomCode < 0) randomCode += 256
            AppUtil.KEY2 = randomCode
            Log.e("zmz", "收到故事机发送的随机码----> randomCode=$randomCode  控制指令=${controlDirective.toInt()}")
        } else {
            // Every other frame goes through AppUtil.decrypt, and only byte 2 of the result is
            // forwarded, as its signed decimal string (for example "-3"), to Bluetooth.bleMessage.
            val decryptArr = AppUtil.decrypt(bytes)
            var decrypt = "["
            decryptArr.forEach {
                decrypt += "${it.toInt()},"
            }
            decrypt += "]"
            Log.e("zmz","解密之后的BLE指令="+decrypt)
            Bluetooth.bleMessage(decryptArr[2].toString())
        }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        super.onCharacteristicWrite(gatt, characteristic, status)

        Log.e(TAG,"-----------MyBluetoothGattCallback--------------onCharacteristic--Write---------------")
        // This only logs; a successful write logs the first two bytes of the written value.
        if (status==BluetoothGatt.GATT_SUCCESS){
            val byteArr = characteristic.value
            Log.e(TAG, "value[0] = ${byteArr[0]},value[1] = ${byteArr[1]}")
        }else{
            Log.e(TAG,"写入失败")
        }
    }

    interface innerCallback{
        fun sendRandomCode()
        fun onCharacteristicChanged()
    }
}
