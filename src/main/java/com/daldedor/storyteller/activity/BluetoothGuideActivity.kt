/*
 * Walks the user through connecting a story device. Three indicators show the shared States flags
 * for Bluetooth, classic A2DP and BLE connections, and a BLE scan lists matching devices. onCreate
 * reads the stored classic name, refreshes the classic flag from MainActivity's A2DP proxy, sets
 * up the list and buttons, then paints the indicators. Scanning starts only from the find button
 * and feeds leScanCallback. A tap opens a GATT connection whose callback saves the device, posts
 * EVENT_BUS events and repaints. The scan is stopped by the back button and in onDestroy.
 */
package com.daldedor.storyteller.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.daldedor.storyteller.Configs
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.showToast
import com.daldedor.storyteller.event.BleConnectEvent
import com.daldedor.storyteller.event.RecognizerStateEvent
import com.daldedor.storyteller.listener.MyBluetoothGattCallback
import com.daldedor.storyteller.ui.ProgressDialog
import com.daldedor.storyteller.util.AppUtil
import com.daldedor.storyteller.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_guide_layout.*

import java.security.SecureRandom

class BluetoothGuideActivity : AppCompatActivity() {

    lateinit var mAdapter: MyAdapter
    /**
     * Created while the activity is built on the main thread, so delayed tasks posted here run on
     * the main looper.
     */
    var handler = Handler()

    lateinit var bluetoothAdapter: BluetoothAdapter
    //保存搜索到的设备列表
    var deviceList: MutableList<BluetoothDevice> = mutableListOf()
    lateinit var classicName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_layout)
        // Must run before checkBluetoothStates and any scan, because both compare device names
        // with classicName, and reading the lateinit before this assignment throws.
        classicName = SPUtils.getString(SPUtils.CLASSIC_NAME)
        checkBluetoothStates()
        initData()
        initOnclick()
        initViewStates()
    }

    private fun initData() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        mAdapter = MyAdapter()
        device_recycle.layoutManager = LinearLayoutManager(this)
        device_recycle.adapter = mAdapter
        // A tap shows a progress dialog and opens a GATT connection with autoConnect set to true.
        // The callback below reports the outcome.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val device = adapter.data[position] as BluetoothDevice
            ProgressDialog.show(this, "请稍等")
            //对蓝牙设备发起连接
            device.connectGatt(this, true, MyBluetoothGattCallback(object : MyBluetoothGattCallback.innerCallback {
                // Success is read from States.bleConnected, not from this callback. On success,
                // the trimmed name and address are saved and the classic flag is rechecked before
                // the indicators are repainted.
                override fun onCharacteristicChanged() {
                    if (States.bleConnected) {
                        showToast(this@BluetoothGuideActivity, "故事机连接成功")
                        SPUtils.writeString(SPUtils.BLE_NAME, device.name.trim())
                        SPUtils.writeString(SPUtils.BLE_ADDRESS, device.address.trim())
                        checkBluetoothStates()
                        EVENT_BUS.post(BleConnectEvent(true))
                    } else {
                        showToast(this@BluetoothGuideActivity, "故事机连接失败,请手动连接!")
                        EVENT_BUS.post(RecognizerStateEvent(false))
                        EVENT_BUS.post(BleConnectEvent(false))
                    }
                    ProgressDialog.dismiss()
                    initViewStates()
                }

                // Writes a code from 0 to 255 one second later; nextInt(256) never returns 256.
                override fun sendRandomCode() {
                    handler.postDelayed({
                        val random = SecureRandom()
                        val code = random.nextInt(256)
                        AppUtil.writeRandomCode(code)
                    }, 1000)

                }
            }))
        }

    }

    /**
     * Sets the flag false only when the proxy is null or lists no devices. A match sets it true,
     * for example " X " trims to "X" and equals a stored "X". If devices are connected but none
     * matches, the flag keeps its previous value.
     */
    fun checkBluetoothStates() {
        val connectedDeviceCount = MainActivity.bluetoothA2dp?.connectedDevices?.size
        if (connectedDeviceCount == null || connectedDeviceCount == 0) {
            States.classicConnected = false
        }
        MainActivity.bluetoothA2dp?.connectedDevices?.forEach {
            val deviceName = it.name.trim()
            if (deviceName == classicName) {
                States.classicConnected = true
            }
        }
    }


    /**
     * Blue means connected and gray means not. Call this again after any of the three flags
     * change.
     */
    fun initViewStates() {
        findViewById<ImageView>(R.id.left_icon).setImageResource(if (States.bluetoothConnected) R.drawable.connection_icon_blue else R.drawable.connection_icon_gray)
        findViewById<ImageView>(R.id.left_icon1).setImageResource(if (States.classicConnected) R.drawable.connection_icon_blue else R.drawable.connection_icon_gray)
        findViewById<ImageView>(R.id.left_icon2).setImageResource(if (States.bleConnected) R.drawable.connection_icon_blue else R.drawable.connection_icon_gray)
    }

    /**
     * Keeps devices with a non-empty name that are not listed yet, whose name contains "XY_" and
     * whose trimmed name contains classicName. Listed devices are compared by BluetoothDevice
     * equality, which uses the address. The whole list is handed to the adapter again on every
     * addition.
     */
    private val leScanCallback: BluetoothAdapter.LeScanCallback = BluetoothAdapter.LeScanCallback { device, _, _ ->
        if (!device.name.isNullOrEmpty() && !deviceList.contains(device)) {
            if (device.name.contains("XY_") && device.name.trim().contains(classicName)) {
                deviceList.add(device)
                mAdapter.setNewData(deviceList)
                Log.e("zmz", "添加设备device=" + device.name)
            }
        }
    }

    inner class MyAdapter : BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.device_item) {

        override fun convert(helper: BaseViewHolder, item: BluetoothDevice) {
            // Each row shows the trimmed device name.
            helper.setText(R.id.device_name, item.name.trim())
        }

    }


    private fun initOnclick() {

        stepOne.setOnClickListener {
            AppUtil.openBluetoothSetting(this)
        }
        stepTwo.setOnClickListener {
            AppUtil.openBluetoothSetting(this)
        }
        back.setOnClickListener {
            // Stops the scan before leaving and reports RESULT_OK to the caller.
            bluetoothAdapter.stopLeScan(leScanCallback)
            setResult(Activity.RESULT_OK)
            finish()
        }
        findDevice.setOnClickListener {
            // Scanning runs only when Configs.ISVERIFY is set; otherwise only a toast is shown.
            if (!Configs.ISVERIFY) {
                showToast(this, "设备未验证,请验证设备后再试")
            } else {
                showToast(this, "开始搜索故事机设备")
                device_recycle.visibility = View.VISIBLE
                bluetoothAdapter.startLeScan(leScanCallback)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the scan so results stop arriving after the activity is gone.
        bluetoothAdapter.stopLeScan(leScanCallback)
    }

    /**
     * Returns RESULT_OK like the back button, without calling super; the scan is stopped later in
     * onDestroy.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
