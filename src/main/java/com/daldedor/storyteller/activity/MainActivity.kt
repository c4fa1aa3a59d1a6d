/*
 * Main screen that hosts three tabs and runs the automatic connection to a storyteller device
 * built from a classic Bluetooth audio device and a companion BLE device. On start it asks for
 * permissions, turns Bluetooth on and opens an A2DP proxy, then finds a classic device whose name
 * contains "XY_", either among A2DP-connected devices or through discovery and bonding. Once it is
 * connected, its name and MAC go to a server through verifyDevice. A successful verification
 * starts an LE scan for the matching "_BLE" device, which is then connected over GATT. Three
 * broadcast receivers feed callbacks that keep the global States flags and deviceMap current, and
 * checkConnectionState shows the guide button while any flag is false.
 */
package com.daldedor.storyteller.activity

import android.Manifest
import android.app.AlertDialog
import android.app.AppOpsManager
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View

import com.daldedor.storyteller.Configs
import com.daldedor.storyteller.BLUETOOTHGATT
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.bluetooth.Bluetooth
import com.daldedor.storyteller.broadcastreceiver.BluetoothAutoConnectReceiver
import com.daldedor.storyteller.broadcastreceiver.BluetoothStateReceiver
import com.daldedor.storyteller.broadcastreceiver.NetWorkChangeReceiver
import com.daldedor.storyteller.event.BleConnectEvent
import com.daldedor.storyteller.event.RecognizerStateEvent
import com.daldedor.storyteller.fragment.ChatFragment
import com.daldedor.storyteller.fragment.ContentFragment
import com.daldedor.storyteller.fragment.DeviceFragment
import com.daldedor.storyteller.listener.MyBluetoothGattCallback
import com.daldedor.storyteller.network.HttpAgent
import com.daldedor.storyteller.showToast
import com.daldedor.storyteller.util.AppUtil
import com.daldedor.storyteller.util.SPUtils
import com.pelledor.commonutilslibrary.DimenUtil
import com.pelledor.commonutilslibrary.PermissionUtil

import java.io.IOException

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : BaseActivity() {

    /**
     * Request codes told apart in onActivityResult; REQUEST_LOCATION_CODE is used both for the
     * runtime permission request and for the app settings screen opened from the permission
     * dialog.
     */
    private val ENABLE_BLUETOOTH = 0xa1
    private val REQUEST_LOCATION_CODE = 10086
    private val REQUEST_GUIDE = 10087
    /**
     * The receivers are kept in fields so that onDestroy can unregister the same instances that
     * registerBroadcasts registered.
     */
    var autoConnectReceiver: BluetoothAutoConnectReceiver? = null
    var netWorkReceiver: NetWorkChangeReceiver? = null
    var mBluetoothStateReceiver: BluetoothStateReceiver? = null

    /**
     * Assigned in registerBroadcasts just before the receivers that wrap them are constructed.
     */
    lateinit var mAutoConnectListener: BluetoothAutoConnectReceiver.OnAutoConnectListener
    lateinit var mNetWorkChangeListener: NetWorkChangeReceiver.OnNetWorkStateChangeListener
    lateinit var mBluetoothStateListener: BluetoothStateReceiver.OnBluetoothStateChangeListener

    /**
     * ble_name and ble_mac are loaded from preferences in classicConnect and only logged. They are
     * lateinit, so reading one before classicConnect throws UninitializedPropertyAccessException.
     */
    private lateinit var ble_name: String
    private lateinit var ble_mac: String
    /**
     * Trimmed name and address of the chosen classic device. They are loaded from preferences in
     * classicConnect and replaced whenever an "XY_" device is adopted. The LE scan matches BLE
     * names against classic_name, and onBluetoothDeviceConnected compares against both fields.
     */
    lateinit var classic_name: String
    lateinit var classic_mac: String
    lateinit var bluetoothManager: BluetoothManager

    /**
     * Built in getRequirePermission and shown again from onActivityResult while location access is
     * still missing.
     */
    lateinit var permissionDialog: AlertDialog

    companion object {
        /**
         * Companion fields outlive the activity instance. classicConnect reassigns
         * bluetoothAdapter and bluetoothA2dp on every call, closing the A2DP proxy it replaces, and
         * onDestroy closes the last one.
         */
        lateinit var bluetoothAdapter: BluetoothAdapter

        var bluetoothA2dp: BluetoothA2dp? = null
        var bluetoothHeadset: BluetoothHeadset? = null
    }

    /**
     * The top-bar left icon and onBackPressed read mLastPosition and isChatMode to return to the
     * previous tab. Neither is written in this class.
     */
    var mCurrentPosition = 0
    var mLastPosition = 0
    var isChatMode = false

    /**
     * Time of the last back press that showed the exit hint, used for the two-press exit.
     */
    private var mLastBackPressedTime = 0L

    /**
     * Created once with the activity and added to the container in onCreate.
     */
    val mContentFragment = ContentFragment()
    val mChatFragment = ChatFragment()
    val mDeviceFragment = DeviceFragment()

    /**
     * Holds at most the keys "classic" and "ble". Its size picks the branch in onFinishDeviceScan,
     * and it is cleared when Bluetooth turns off, so the next scan starts from zero.
     */
    val deviceMap = HashMap<String, BluetoothDevice>()
    /**
     * Name of the first classic "XY_" device accepted during discovery. Null or empty means none
     * has been chosen yet.
     */
    var deviceName:String? = null
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. The OkHttp callbacks in verifyDevice post message 2 here, so the
     * toasts and the LE scan start happen on that thread rather than on the network thread.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            Log.e("zmz", "msg.what=" + msg.what)
            when (msg.what) {

                // Sent with a two-minute delay by startDiscoverBle. It ends the LE scan if no
                // matching device stopped it first.
                1 -> {
                    bluetoothAdapter.stopLeScan(leScanCallback)

                }
                // Message 2 arrives after every verifyDevice response or network failure. BLE
                // scanning starts only when Configs.ISVERIFY is true.
                2 -> {
                    if (Configs.ISVERIFY) {
                        showToast(this@MainActivity, "设备验证成功！")
                        startDiscoverBle()
                    } else {
                        showToast(this@MainActivity, "设备验证失败！")
                    }
                    Log.e("zmz", if (Configs.ISVERIFY) "设备验证成功!!" else "设备验证失败~~~")

                }
            }
        }
    }
    /**
     * Accepts a device only if its name contains "XY_", "_BLE" and classic_name. For example, with
     * classic_name "XY_A", the name "XY_A_BLE" passes. The scan is stopped on the first match, so
     * connectBLE runs once per scan unless another scan is started.
     */
    private val leScanCallback = object : BluetoothAdapter.LeScanCallback {
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {

            if (!device.name.isNullOrEmpty()) {
                if (device.name!!.contains("XY_")) {

                    if (device.name!!.contains("_BLE")) {
                        if (device.name!!.trim().contains(classic_name)) {

                            deviceMap.put("ble", device)
                            Log.e("zmz", "添加Ble设备" + device.name!!.trim() + " MAC=" + device.address)
                            bluetoothAdapter.stopLeScan(this)
                            connectBLE()
                        }
                    }
                }
            }
        }
    }

    /**
     * The order of steps here matters. The receivers are registered before classicConnect, so the
     * state and discovery broadcasts caused by enable() and startDiscovery() are caught.
     * Broadcasts reach the main thread only after onCreate returns, so bluetoothAdapter and
     * classic_name are set before any callback reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("zmz", "---onCreate---")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The outcome of this request is only logged in onRequestPermissionsResult. Location
        // access is judged later through AppUtil.isAccessLocationOk.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN), REQUEST_LOCATION_CODE);
        Bluetooth.requestFocus()
        getRequirePermission()
         registerBroadcasts()
        classicConnect()
        topBar.leftIcon.setOnClickListener {
            bottomBar.setSelection(mLastPosition, true)
        }
        bluetooth_guide.setOnClickListener {
            val intent = Intent(this, BluetoothGuideActivity::class.java)
            startActivityForResult(intent, REQUEST_GUIDE)

        }

        // The left icon starts hidden. When it is shown, it selects the tab stored in
        // mLastPosition.
        topBar.leftIcon.visibility = View.GONE
        topBar.setOnRightIconClickListener {
            MediaPlayActivity.launch(this)
        }
        // Pads the top bar by the status bar height so its contents sit below the status bar.
        topBar.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0)
        // All three fragments stay attached to the container, and only the content fragment is
        // visible at first.
        supportFragmentManager.beginTransaction()
                .add(R.id.container, mContentFragment, "content")
                .add(R.id.container, mChatFragment, "chat")
                .add(R.id.container, mDeviceFragment, "device")
                .hide(mChatFragment)
                .hide(mDeviceFragment)
                .commit()
        bottomBar.onSelectionChangedListener = MainPositionListener(this, supportFragmentManager)


    }

    /**
     * The checkOp result is only logged. The dialog cannot be cancelled, so the user must choose a
     * button. OK re-runs classicConnect if access is now granted, otherwise it opens app settings.
     * Cancel re-runs classicConnect if granted, otherwise it finishes the activity. A second
     * classicConnect opens a new A2DP proxy, and the companion field logic closes the old one.
     */
    private fun getRequirePermission() {
        PermissionUtil.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val appOpsManager = this.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val checkOp =
                appOpsManager.checkOp(AppOpsManager.OPSTR_COARSE_LOCATION, android.os.Process.myUid(), getPackageName())
        Log.e("zmz", "checkOp=" + checkOp)
        val alertDialog = AlertDialog.Builder(this)
                .setTitle("请给予App定位权限,以保证正常运行!")
                .setCancelable(false)
                .setPositiveButton("确定") { dialog, which ->

                    if (AppUtil.isAccessLocationOk(this, packageName)) {
                            classicConnect()
                    } else {
                        startActivityForResult(AppUtil.getAppDetailSettingIntent(this), REQUEST_LOCATION_CODE)
                    }

                }
                .setNegativeButton("取消") { dialog, which ->
                    if (AppUtil.isAccessLocationOk(this, packageName)) {
                        classicConnect()
                    } else {

                        finish()
                    }
                }.create()
        permissionDialog = alertDialog
        if (!AppUtil.isAccessLocationOk(this, packageName)) {
            Log.e("zmz", "没有定位权限")
            permissionDialog.show()
        }
    }


    /**
     * Builds the three listeners, wraps them in receivers and registers each receiver with its own
     * intent filter. onDestroy unregisters all three. Unregistering a receiver that was never
     * registered throws IllegalArgumentException, so this method must have run first.
     */
    private fun registerBroadcasts() {
        mAutoConnectListener = object : BluetoothAutoConnectReceiver.OnAutoConnectListener {
            // The branch depends on how many devices were collected. With 0 devices, any
            // A2DP-connected "XY_" device is adopted, persisted and verified, one verify call per
            // match, with the last match ending in classic_name. With 1 device that is a classic
            // one, it is verified if connected, otherwise a manual-connect toast is shown. With 2
            // devices nothing happens.
            override fun onFinishDeviceScan() {
                when (deviceMap.size) {
                    0 -> {
                        Log.e("zmz", "扫描设备数量000000000000000000")
                        val connectedDevices = bluetoothA2dp?.connectedDevices
                        if (connectedDevices != null) {
                            for (device in connectedDevices) {
                                if (!device.name.isNullOrEmpty()) {
                                    if (device.name!!.trim().contains("XY_")) {
                                        SPUtils.writeString(SPUtils.CLASSIC_NAME, device.name.trim())
                                        SPUtils.writeString(SPUtils.CLASSIC_ADDRESS, device.address.trim())
                                        deviceMap.put("classic", device)
                                        classic_mac = device.address.trim()
                                        classic_name = device.name.trim()
                                        States.classicConnected = true
                                        verifyDevice(classic_name, classic_mac)

                                    }
                                }
                            }

                        }
                        // If no device was adopted, discovery is restarted. Discovery therefore
                        // keeps repeating until a classic device connects or is found.
                        if (!States.classicConnected) {
                            bluetoothAdapter.startDiscovery()
                        }
                    }
                    1 -> {
                        Log.e("zmz", "扫描设备数量1111111111111111111")
                        val classic = deviceMap.get("classic")
                        val ble = deviceMap.get("ble")
                        if (classic != null && ble == null) {
                            if (States.classicConnected) {
                                verifyDevice(classic_name, classic_mac)
                            } else {

                                showToast(this@MainActivity, "经典蓝牙连接失败,请手动连接.")
                            }
                        }
                    }

                }
                Log.e("zmz", "------------扫描完成后--------------size=" + deviceMap.size)

            }

            // The device must be non-null here, because the !! below throws otherwise.
            override fun onA2DPConnectionStateChange(device: BluetoothDevice?, a2dpState: Int?) {
                Log.e("zmz", "-----------a2dpState----------------=" + a2dpState)
                when (a2dpState) {

                    BluetoothProfile.STATE_CONNECTED -> {
                        Log.e("zmz", "-------------A2DP------BluetoothProfile.STATE_CONNECTED-------------")
                        bluetoothAdapter.cancelDiscovery()
                        States.classicConnected = true
                        // This overwrites the true set just above. The flag ends true only when
                        // some A2DP-connected device equals the persisted name and address.
                        // Verification is still requested for the device that connected, whether
                        // or not it matched.
                        States.classicConnected = checkIsClassicBluetoothConnected()
                        Log.e("zmz", "检查是否是本地设备 =" + States.classicConnected)
                        verifyDevice(device!!.name.trim(), device.address)
                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        Log.e("zmz", "-------------A2DP------BluetoothProfile.STATE_DISCONNECTED-------------")

                        States.classicConnected = false
                    }
                }
                checkConnectionState()

            }

            // Only classic-type devices whose trimmed name contains "XY_" but not "_BLE" are
            // considered. For example, if discovery reports "XY_A" and then "XY_B", deviceName
            // becomes "XY_A" and "XY_B" is skipped, unless bonding "XY_A" fails and deviceName is
            // cleared.
            override fun onNewDeviceFound(device: BluetoothDevice?) {
                if (null != device) {

                    if (!device.name.isNullOrEmpty()) {

                        if (device.name!!.trim().contains("XY_")) {

                            if (!device.name!!.trim().contains("_BLE")) {
                                if (BluetoothDevice.DEVICE_TYPE_CLASSIC == device.type) { //经典蓝牙设备
                                    Log.e("device", "---扫描到的设备--name=" + device.name + " mac=" + device.address + " type=" + device.type)
                                    if (deviceName.isNullOrEmpty()) {
                                        deviceName = device.name!!.trim()
                                    }
                                    Log.e("zmz", "deviceName=" + deviceName + ",,,,,,,,," + device.name!!.trim())
                                    if (deviceName == device.name.trim()) {
                                        Log.e("zmz", "发现经典蓝牙设备=" + device.name.trim() + " mac=" + device.address)
                                        deviceMap.put("classic", device)
                                        // The name and address are saved, and kept in the fields
                                        // that the BLE scan matches against, only when createBond
                                        // returns true. On false, deviceName is reset so the next
                                        // device found can be chosen, and one more bond attempt is
                                        // made.
                                        val result = device.createBond()
                                        if (result) {
                                            SPUtils.writeString(SPUtils.CLASSIC_NAME, device.name.trim())
                                            SPUtils.writeString(SPUtils.CLASSIC_ADDRESS, device.address.trim())
                                            classic_mac = device.address.trim()
                                            classic_name = device.name.trim()
                                            Log.e("zmz", "配对结果为true")

                                        } else {
                                            Log.e("zmz", "配对结果为false")
                                            deviceName = ""
                                            val result1 = device.createBond()
                                            Log.e("zmz", "尝试重新配对==" + result1)
                                        }

                                        Log.e("zmz", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~经典蓝牙配对结果=" + result + "~~~~~~~~~~~~~~~~~")
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // a2dpState is null when there is no proxy. Null does not equal STATE_DISCONNECTED, so
            // in that case the else branch marks the classic link connected. When A2DP reports
            // disconnected, AppUtil.connectA2dp decides whether the device is verified or a
            // manual-connect toast is shown.
            override fun onDeviceBondStateChange(device: BluetoothDevice?) {
                Log.e("zmz", "---------onDeviceBondStateChange-----------")
                val a2dpState: Int? = bluetoothA2dp?.getConnectionState(device)
                when (device?.bondState) {
                    BluetoothDevice.BOND_BONDED -> {
                        Log.e("zmz", "------------BluetoothDevice.BOND_BONDED--------------")
                        if (a2dpState == BluetoothProfile.STATE_DISCONNECTED) {
                            if (AppUtil.connectA2dp(device, bluetoothA2dp)) {
                                States.classicConnected = true
                                verifyDevice(device.name.trim(), device.address)
                            } else {
                                States.classicConnected = false
                                showToast(this@MainActivity, "经典蓝牙连接失败,请进行手动连接!")
                            }
                        } else {
                            States.classicConnected = true
                        }

                    }

                    BluetoothDevice.BOND_NONE -> {
                        Log.e("zmz", "------------BluetoothDevice.BOND_NONE--------------")
                    }
                }
                checkConnectionState()

            }
        }
        mNetWorkChangeListener = NetWorkStateListener()

        // Turning Bluetooth on restarts discovery. This matters because startDiscovery fails while
        // the adapter is still off, for instance right after classicConnect calls enable().
        mBluetoothStateListener = object : BluetoothStateReceiver.OnBluetoothStateChangeListener {
            override fun onBluetoothOn() {
                States.bluetoothConnected = true
                bluetoothAdapter.startDiscovery()
                checkConnectionState()
            }

            // All link flags drop and deviceMap is emptied, so the next onFinishDeviceScan starts
            // in the zero-device branch.
            override fun onBluetoothOff() {
                States.bluetoothConnected = false
                States.classicConnected = false
                States.bleConnected = false
                deviceMap.clear()
                checkConnectionState()
            }

            // Only a classic device whose trimmed name equals classic_name and whose address
            // equals classic_mac is accepted. The address is compared without trimming.
            override fun onBluetoothDeviceConnected(device: BluetoothDevice?) {
                Log.e("zmz", "有设备连接啦----" + device?.name?.trim() + " " + device?.address + "  " + classic_name
                        + "  " + classic_mac)
                Log.e("zmz", "------" + (device?.name == classic_name) + "-----" + (device?.address == classic_mac) + "----------")
                if (device != null && device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC
                        && device.name.trim().equals(classic_name)
                        && device.address.equals(classic_mac)) {
                    Log.e("zmz", "123112135121351asdasdasd")
                    States.classicConnected = true
                    checkConnectionState()
                    verifyDevice(device.name.trim(), device.address)
                }

            }

        }

        autoConnectReceiver = BluetoothAutoConnectReceiver(mAutoConnectListener)
        netWorkReceiver = NetWorkChangeReceiver(mNetWorkChangeListener)
        mBluetoothStateReceiver = BluetoothStateReceiver(mBluetoothStateListener)
        registerReceiver(autoConnectReceiver, autoConnectReceiver!!.getIntentFilter())
        registerReceiver(netWorkReceiver, netWorkReceiver!!.getIntentFilter())
        registerReceiver(mBluetoothStateReceiver, mBluetoothStateReceiver!!.getIntentFilter())

    }

    /**
     * Returns true if any A2DP-connected device has exactly the persisted name and address.
     * Returns false when there is no proxy or nothing matches.
     */
    private fun checkIsClassicBluetoothConnected(): Boolean {
        val connectedDevices = bluetoothA2dp?.connectedDevices
        if (connectedDevices != null) {
            for (device in connectedDevices) {
                if (device.name == SPUtils.getString(SPUtils.CLASSIC_NAME)
                        && device.address == SPUtils.getString(SPUtils.CLASSIC_ADDRESS)) {

                    return true

                }
            }
        }
        return false
    }

    /**
     * connectGatt is called with autoConnect set to true, so the platform connects whenever the
     * device comes in range instead of failing at once. The result is read from
     * States.bleConnected when the callback fires. On success the BLE name and address are
     * persisted and BleConnectEvent(true) is posted, which onBleState handles.
     */
    private fun connectBLE() {
        val device = deviceMap["ble"]
        Log.e("zmz", "---------connectBLE---------name=" + device?.name + "----mac=" + device?.address
                + "------------")
        showToast(this, "开始自动连接故事机")
        if (device == null) {
            showToast(this, "自动连接BLE失败请手动连接")
            States.bleConnected = false
        } else {
            device.connectGatt(this, true, MyBluetoothGattCallback(object : MyBluetoothGattCallback.innerCallback {
                override fun onCharacteristicChanged() {
                    if (States.bleConnected) {
                        showToast(this@MainActivity, "故事机连接成功")
                        Log.e("zmz", "-----故事机连接成功-------")
                        SPUtils.writeString(SPUtils.BLE_NAME, device.name.trim())
                        SPUtils.writeString(SPUtils.BLE_ADDRESS, device.address.trim())
                        EVENT_BUS.post(BleConnectEvent(true))


                    } else {
                        Log.e("zmz", "-----故事机连接失败,请手动连接!-------")

                        showToast(this@MainActivity, "故事机连接失败,请手动连接!")
                        EVENT_BUS.post(BleConnectEvent(false))
                        EVENT_BUS.post(RecognizerStateEvent(false))

                    }
                    checkConnectionState()
                }

                override fun sendRandomCode() {
                    // Runs SendRandomCodeRunnable on the handler after one second. onDestroy
                    // removes it if it is still pending.
                    handler.postDelayed(SendRandomCodeRunnable, 1000)

                }

            }))
        }
    }

    /**
     * Returns false and clears the flag when both stored fields are empty. Sets the flag and
     * returns true on an A2DP name and address match. In any other case it returns false and
     * leaves the flag as it was.
     */
    private fun checkClassicConnected(): Boolean {
        if (classic_name.isEmpty() && classic_mac.isEmpty()) {
            States.classicConnected = false
            Log.e("zmz", "-----------checkClassicConnected============false")
            return false
        }
        val connectedDevices = bluetoothA2dp?.connectedDevices
        if (connectedDevices != null) {
            for (device in connectedDevices) {
                if (device.name.trim() == classic_name) {
                    if (device.address == classic_mac) {
                        States.classicConnected = true
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Reloads the stored identities and tries to enable the adapter. enable() returning true only
     * means turning on has started. The proxy arrives asynchronously in onServiceConnected, which
     * adopts connected devices. It then either verifies the device or starts discovery.
     */
    private fun classicConnect() {
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter

        ble_name = SPUtils.getString(SPUtils.BLE_NAME)
        ble_mac = SPUtils.getString(SPUtils.BLE_ADDRESS)
        classic_name = SPUtils.getString(SPUtils.CLASSIC_NAME)
        classic_mac = SPUtils.getString(SPUtils.CLASSIC_ADDRESS)

        Log.e("zmz", "~~~~~~~cName=" + classic_name + "~~~cMac=" + classic_mac + "-------------bName=" + ble_name + "~~~~bMac=" + ble_mac)
        if (bluetoothAdapter.isEnabled) {
            States.bluetoothConnected = true
        } else {
            States.bluetoothConnected = false
            val enable = bluetoothAdapter.enable()
            showToast(this, if (enable) "蓝牙打开成功" else "蓝牙打开失败")

        }


        bluetoothAdapter.getProfileProxy(this, object : BluetoothProfile.ServiceListener {
            override fun onServiceDisconnected(profile: Int) {
                Log.e("profile", "a2dp  onServiceDisconnected")
                if (profile == BluetoothProfile.A2DP) {
                    bluetoothA2dp = null
                }
            }

            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
                Log.e("profile", "a2dp  onServiceConnected---------profile=" + profile)
                if (profile == BluetoothProfile.A2DP) {
                    if (bluetoothA2dp != null && bluetoothA2dp !== proxy) bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp)
                    bluetoothA2dp = proxy as BluetoothA2dp

                }
                // A device equal to the stored identity is kept and skips the rename branch
                // through continue. Any other connected "XY_" device replaces the stored identity.
                // For example, with "XY_A" stored and "XY_B" connected, "XY_B" is persisted and
                // verified.
                var isConnect = false
                val connectedDevices = bluetoothA2dp?.connectedDevices
                if (connectedDevices != null) {
                    for (device in connectedDevices) {

                        Log.e("zmz", "type=" + device.type + "----ble_name=" + device.name + "----ble_mac=" + device.address)
                        Log.e("zmz", "1=" + (device.name == classic_name) + "~~~~~~~~~~~~~~~2=" + (device.address == classic_mac))
                        if (device.name.trim() == classic_name) {
                            if (device.address == classic_mac) {
                                States.classicConnected = true
                                isConnect = true
                                Log.e("zmz", "333333333333333333333333")
                                deviceMap.put("classic", device)
                                classic_mac = device.address.trim()
                                classic_name = device.name.trim()
                                continue
                            }
                        }
                        if (device.name.trim().contains("XY_")) {
                            isConnect = true
                            SPUtils.writeString(SPUtils.CLASSIC_NAME, device.name.trim())
                            SPUtils.writeString(SPUtils.CLASSIC_ADDRESS, device.address.trim())
                            classic_mac = device.address.trim()
                            classic_name = device.name.trim()
                            deviceMap.put("classic", device)
                            States.classicConnected = true
                            Log.e("zmz", "444444444444444444444444444444")
                        }
                    }
                }
                if (isConnect) {
                    verifyDevice(classic_name, classic_mac)
                } else {

                    bluetoothAdapter.startDiscovery()
                }
            }
        }, BluetoothProfile.A2DP)


    }

    /**
     * Scanning only starts after a successful verification. The stop message fires after 2*60*1000
     * = 120000 ms. Each call schedules its own stop message.
     */
    fun startDiscoverBle() {
        Log.e("zmz", "--------startDiscoverBle---------")
        if (!Configs.ISVERIFY) {
            showToast(this, "设备未验证,请验证后再试!")
        } else {
            showToast(this, "开始自动搜索故事机设备")
            bluetoothAdapter.startLeScan(leScanCallback)
            handler.sendEmptyMessageDelayed(1, 2 * 60 * 1000)
        }

    }

    /**
     * Delivered on the main thread by EventBus. The top bar shows connected only when both the BLE
     * flag and the classic flag are true. The guide button also takes the Bluetooth flag into
     * account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleState(event: BleConnectEvent) {
        topBar.isConnected = States.bleConnected && States.classicConnected
        checkConnectionState()
    }


    override fun onResume() {
        Log.e("zmz", "---onResume---")
        super.onResume()
        // Runs on every resume, so permissions the user withdrew while away are asked for again.
        PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    override fun onDestroy() {
        Log.e("zmz", "---onDestroy---")
        super.onDestroy()
        Bluetooth.destroy()
        // A running LE scan and pending messages (the scan's stop, the random code) end with the
        // activity.
        bluetoothAdapter.stopLeScan(leScanCallback)
        handler.removeCallbacksAndMessages(null)
        bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp)
        // The BLUETOOTHGATT connection and the States flags are global, so they are closed and
        // reset here to keep them from carrying over into a new activity instance.
        BLUETOOTHGATT?.disconnect()
        BLUETOOTHGATT?.close()
        BLUETOOTHGATT = null
        States.bleConnected = false
        States.classicConnected = false
        States.bluetoothConnected = false

        unregisterReceiver(autoConnectReceiver)
        unregisterReceiver(netWorkReceiver)
        unregisterReceiver(mBluetoothStateReceiver)
    }

    /**
     * In chat mode, back returns to the previous tab. Otherwise two presses within 2000 ms exit.
     * For example, a press at t=0 shows the hint, a press at t=1500 exits, and a press at t=2500
     * would show the hint again.
     */
    override fun onBackPressed() {
        if (isChatMode) {
            bottomBar.setSelection(mLastPosition, true)
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - mLastBackPressedTime > 2000) {
                TOAST.showToast("再按一次退出")
                mLastBackPressedTime = currentTime
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * A RESULT_OK from the guide screen posts BleConnectEvent(true) and refreshes the guide
     * button. A RESULT_CANCELED from the settings screen while location access is still off shows
     * the permission dialog again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("zmz", "onActivityResult----------------resultCode=" + resultCode + "----requestCOde=" + requestCode)
        if (resultCode == RESULT_OK) {
            if (requestCode == ENABLE_BLUETOOTH) {
                showToast(this, "蓝牙连接成功！")
            }
            if (requestCode == REQUEST_GUIDE) {
                Log.e("zmz", "REQUEST_GUIDE---~~~~~~~~~~~~~~~~~~~~~")
                EVENT_BUS.post(BleConnectEvent(true))
                checkConnectionState()
            }

        }
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_LOCATION_CODE) {
                if (!AppUtil.isAccessLocationOk(this, packageName)) {
                    permissionDialog.show()
                }

            }
        }
    }

    /**
     * The guide button is hidden only when the BLE, classic and Bluetooth flags are all true.
     */
    fun checkConnectionState() {
        Log.e("zmz", "---------------------------FBI WARNING------------" + States.bleConnected + "--------" + States.classicConnected + "-------------")
        if (States.bleConnected && States.classicConnected && States.bluetoothConnected) {

            bluetooth_guide.visibility = View.GONE
        } else {
            bluetooth_guide.visibility = View.VISIBLE

        }
    }

    /**
     * Runs on OkHttp threads. It writes the global Configs.ISVERIFY and reports back through
     * handler message 2, so the result is acted on in the handler and not here.
     */
    fun verifyDevice(name: String, mac: String) {

        HttpAgent.verifyDevice(name.trim(), mac, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                Configs.ISVERIFY = false
                handler.sendEmptyMessage(2)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                Log.e("zmz", "result=" + result)
                try {
                    // The reply is expected to have result_code and data, and data parsed again
                    // must give verfiycode and message. Android's getString coerces non-string
                    // values, so data can be a nested object or a string of JSON. Any missing key
                    // or bad JSON lands in the catch block.
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("result_code")
                    val data = jsonObject.getString("data")
                    val jsonData = JSONObject(data)
                    val verfiycode = jsonData.getInt("verfiycode")
                    val message = jsonData.getString("message")
                    Log.e("zmz", "result_code = " + code + "  verfiycode=" + verfiycode + " message=" + message)
                    if (code == 1) {
                        // For example, result_code 1 with verfiycode 20003 gives true. result_code
                        // 1 with any other verfiycode, or any other result_code, gives false.
                        Configs.ISVERIFY = verfiycode == 20003
                    } else {
                        Configs.ISVERIFY = false
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    Configs.ISVERIFY = false
                }
                // Sent even after a parse failure, so the UI always reports the outcome, as a
                // network failure (onFailure) does.
                handler.sendEmptyMessage(2)


            }


        })





    }

    /**
     * Only logs the result. Permission state is checked elsewhere through
     * AppUtil.isAccessLocationOk and PermissionUtil.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.e("zmz", "onRequestPermissionsResult")
    }

}
