/*
 * Scans for nearby BLE devices whose names contain XY_, lists them in a dialog, and connects to
 * the device the user taps. The connection callback updates the shared States flags, the global
 * BLUETOOTHGATT handle and EVENT_BUS events, and saves the device name and address. After services
 * are found, it enables notifications on the ae00/ae02 characteristic and passes incoming bytes to
 * Bluetooth.bleMessage. show() must run first, because it sets the context and builds the scan
 * dialog that the row clicks and the callback depend on.
 */
package com.daldedor.storyteller.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.daldedor.storyteller.APP_CONTEXT
import com.daldedor.storyteller.BLUETOOTHGATT
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.bluetooth.Bluetooth
import com.daldedor.storyteller.event.BleConnectEvent
import com.daldedor.storyteller.event.RecognizerStateEvent
import com.daldedor.storyteller.util.SPUtils
import java.util.UUID

class BleDialog {
    /**
     * Closed from dismiss() and from the connection callback; it stays null when show() found the
     * adapter off, since only the prompt dialog is built then.
     */
    var scanDialog: AlertDialog? = null
    val mBluetoothAdapter =
            (APP_CONTEXT.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val mList = mutableListOf<BluetoothDevice>()
    /**
     * Assigned on every show() and handed to ProgressDialog when a row is tapped.
     */
    private lateinit var context: Context

    fun show(context: Context) {
        this.context = context
        // With the adapter off, no scan starts and the user is offered the system Bluetooth
        // settings instead; cancel only closes the prompt.
        if (!mBluetoothAdapter.isEnabled) {
            val dialog = LayoutInflater.from(context).inflate(R.layout.dialog_bluetooth, null)
            val alertDialog = AlertDialog.Builder(context)
                    .setView(dialog)
                    .setCancelable(false)
                    .create()
            val tContent = dialog.findViewById<TextView>(R.id.content)
            tContent.text = "打开蓝牙后，才能控制设备"
            dialog.findViewById<Button>(R.id.cancel).setOnClickListener { alertDialog.dismiss() }
            dialog.findViewById<Button>(R.id.confirm).setOnClickListener {
                alertDialog.dismiss()
                ContextCompat.startActivity(context, Intent(Settings.ACTION_BLUETOOTH_SETTINGS), null)
            }
            alertDialog.show()
        } else {
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_ble, null)
            scanDialog = AlertDialog.Builder(context)
                    .setView(layout)
                    .setCancelable(true)
                    .setOnDismissListener {
                        mBluetoothAdapter.stopLeScan(leScanCallback)
                        mList.clear()
                    }
                    .create()
            val rv = layout.findViewById<RecyclerView>(R.id.rv_ble)
            val linearLayoutManager = LinearLayoutManager(context)
            rv.layoutManager = linearLayoutManager
            rv.adapter = mAdapter
            // The scan starts before the dialog appears; results arrive through leScanCallback,
            // which fills the list the adapter reads.
            mBluetoothAdapter.startLeScan(leScanCallback)
            scanDialog!!.show()
        }
    }

    fun dismiss() {
        // Stops the scan even when no scan dialog exists; when one does, its dismiss listener
        // stops it a second time.
        mBluetoothAdapter.stopLeScan(leScanCallback)
        if (scanDialog != null) {
            scanDialog!!.dismiss()
        }
    }

    private var leScanCallback: BluetoothAdapter.LeScanCallback = BluetoothAdapter.LeScanCallback { bluetoothDevice, i, bytes ->
        Log.e("zmz", "---------扫描-----------")
        // The contains check drops repeat results for a device already listed. Only names that are
        // non-blank once spaces are removed and that contain XY_ are kept. Each addition redraws
        // the whole list.
        if (!mList.contains(bluetoothDevice)) {
            if (bluetoothDevice.name != null && !bluetoothDevice.name.replace(" ", "").equals("") && bluetoothDevice.name.contains("XY_")) {
                mList.add(bluetoothDevice)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reads mList directly, so its count and rows always reflect the list as it stands when the
     * view is redrawn.
     */
    private val mAdapter = object : RecyclerView.Adapter<BleViewHolder>() {
        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onBindViewHolder(holder: BleViewHolder, position: Int) {
            holder.bindView(mList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BleViewHolder {
            val inflate = LayoutInflater.from(APP_CONTEXT).inflate(R.layout.item_dialog_ble, parent, false)
            return BleViewHolder(inflate)
        }
    }

    inner class BleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val mac = itemView.findViewById<TextView>(R.id.tv_mac)
        val item = itemView.findViewById<LinearLayout>(R.id.ll_ble)
        fun bindView(device: BluetoothDevice) {
            name.text = device.name?.trim()
            mac.text = device.address
            item.setOnClickListener {
                ProgressDialog.show(context, "请稍等")
                // autoConnect is true here, and every connection, discovery, notification and
                // write result for this device comes back through this one callback object.
                device.connectGatt(APP_CONTEXT, true, object : BluetoothGattCallback() {
                    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
                        Log.e("zmz", "onConnectionStateChange status=" + status + "   newState=" + newState)
                        super.onConnectionStateChange(gatt, status, newState)
                        // On a successful status, STATE_CONNECTED sets the flag, posts the event
                        // and saves the trimmed name and address before discovery starts.
                        // STATE_DISCONNECTED clears both flags, closes the handle and posts both
                        // events.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                Log.e("zmz", "BLE-DIALOG   BLE连接成功  name=" + device.name +
                                        " address=" + device.address)
                                States.bleConnected = true
                                EVENT_BUS.post(BleConnectEvent(true))
                                TOAST.showToast(APP_CONTEXT.getString(R.string.ble_success))
                                SPUtils.writeString(SPUtils.BLE_NAME, device.name.trim())
                                SPUtils.writeString(SPUtils.BLE_ADDRESS, device.address.trim())
                                //连接成功后调用这个方法，才会回调onServicesDiscovered，否则什么都不会回调
                                gatt!!.discoverServices()
                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                Log.e("zmz", "BLE-DIALOG   BLE连接失败")
                                States.bleConnected = false
                                EVENT_BUS.post(BleConnectEvent(false))
                                TOAST.showToast(APP_CONTEXT.getString(R.string.ble_faild))
                                States.isLocation = false
                                gatt!!.close()
                                BLUETOOTHGATT = null
                                EVENT_BUS.post(RecognizerStateEvent(false))
                            }
                        } else {
                            Log.e("zmz", "Gatt 连接失败 status != 0")
                            // The link is gone as on a clean disconnect, so the flag and the shared
                            // handle are cleared before listeners hear of it.
                            States.bleConnected = false
                            States.isLocation = false
                            BLUETOOTHGATT = null
                            EVENT_BUS.post(RecognizerStateEvent(false))
                            EVENT_BUS.post(BleConnectEvent(false))
                            gatt?.close()
                        }
                        // Each state change, whatever its outcome, closes the wait dialog and the
                        // scan dialog and empties the device list.
                        ProgressDialog.dismiss()
                        scanDialog!!.dismiss()
                        mList.clear()
                    }

                    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                        Log.e("zmz", "onServicesDiscovered status = " + status)
                        // On a failed discovery, BLUETOOTHGATT is not assigned here and no
                        // notification is set up.
                        if (status != BluetoothGatt.GATT_SUCCESS) return
                        //通过gatt.getServices()方法获取到服务的列表，后面读取特征值和写特征值也是要用gatt对象
                        BLUETOOTHGATT = gatt

                        // The service is ae00 and notifications come from characteristic ae02; a
                        // failed discovery or a device without the service ends here.
                        var gattService = gatt.getService(UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb")) ?: return
                        var characteristic = gattService.getCharacteristic(UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb"))
                        // This call only enables delivery on the phone side. The descriptor write
                        // below asks the device itself to start sending notifications, and it is
                        // sent only when this call returns true.
                        var isOk = gatt.setCharacteristicNotification(characteristic, true)
                        Log.e("zmz", "isOk=" + isOk)
                        if (isOk) {
                            if (characteristic != null) {
                                var descriptors = characteristic.descriptors
                                for (descriptor in descriptors.filter { it.uuid == UUID.fromString("00002902-0000-1000-8000-00805f9b34fb") }) {
                                    // Only the client configuration descriptor gets the enable
                                    // value, as only one GATT write may be pending.
                                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    gatt.writeDescriptor(descriptor)
                                }
                            }
                        }

                        // This loop only logs the service UUIDs and, for the ae00 service, each
                        // characteristic's properties and write type; it changes no state.
                        val services = gatt.services
                        for (service in services) {
                            Log.e("zmz", "$---${service.uuid}---")
                            if (service.uuid == UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb"))
                                for (serviceCharacteristic in service.characteristics) {
                                    Log.e("zmz", "properties=" + serviceCharacteristic.properties + " writeType=" + serviceCharacteristic.writeType)
                                }
                        }
                    }

                    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
                        super.onCharacteristicChanged(gatt, characteristic)
                        Log.e("zmz","onCharacteristicChanged")
                        // Only the third byte of each notification is forwarded, as signed decimal
                        // text: 5 becomes "5" and 0xFF becomes "-1". A payload needs at least
                        // three bytes.
                        val bytes = characteristic!!.value
                        Bluetooth.bleMessage(bytes[2].toString())

                    }

                    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, status: Int) {
                        super.onCharacteristicWrite(gatt, characteristic, status)
                        // A successful write only logs the first two bytes of the written value,
                        // which must therefore hold at least two bytes; a failed write is logged
                        // and nothing else happens.
                        if (status == BluetoothGatt.GATT_SUCCESS) {

                            val byteArr = characteristic.value
                            Log.e("zmz", "value[0] = ${byteArr[0]},value[1] = ${byteArr[1]}")
                        } else {
                            Log.e("zmz", "写入失败")
                        }
                    }

                })
            }
        }
    }

}
