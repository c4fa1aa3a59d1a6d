/*
 * Gathers app-wide helpers: debounced volume steps, a one-stream ring sound, network and location
 * checks, A2DP connection through reflection, settings intents, and byte frames written over the
 * shared BLUETOOTHGATT connection. writeToBluetooth splits a file number with intToHighLowBytes,
 * adds a sum byte, passes the frame through encrypt and writes it to one characteristic, while
 * writeRandomCode writes its frame as is. encrypt and decrypt share KEY1 and KEY2, so both
 * directions depend on the same values. upVolume and downVolume share the fastClick flag, and
 * playRing builds mSoundPlayer on first use and keeps it.
 */
package com.daldedor.storyteller.util

import android.app.AppOpsManager
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Log

import com.daldedor.storyteller.APP_CONTEXT
import com.daldedor.storyteller.BLUETOOTHGATT
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.TOAST

import com.pelledor.commonutilslibrary.runOnUiThread

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.UUID
import java.util.concurrent.TimeUnit

object AppUtil {

    /**
     * Stays null until the first playRing call builds it, then is reused by every later call.
     */
    var mSoundPlayer: SoundPool? = null
    /**
     * Shared by upVolume and downVolume: while true, both return at once, and a timer clears it
     * about two seconds after a step, so a burst of presses changes the volume once.
     */
    var fastClick = false
    /**
     * Looked up when AppUtil is first touched, so APP_CONTEXT must already be set by then.
     */
    val audioManager = APP_CONTEXT.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun upVolume(){
        if (!fastClick){
            fastClick = true
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
            // The timer emits a single value after two seconds on the io scheduler; only onNext
            // acts, clearing the flag, and errors are ignored.
            Observable.timer(2, TimeUnit.SECONDS, Schedulers.io()).subscribe(object :Observer<Long>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Long) {
                    fastClick = false
                }

                override fun onError(e: Throwable) {
                }
            })
        }
    }

    /**
     * Mirror of upVolume that lowers STREAM_MUSIC; because it shares the same flag, a raise also
     * blocks a lower for two seconds and the other way round.
     */
    fun downVolume(){
        if (!fastClick) {
            fastClick = true
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
            Observable.timer(2, TimeUnit.SECONDS, Schedulers.io()).subscribe(object : Observer<Long> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Long) {
                    fastClick = false
                }

                override fun onError(e: Throwable) {
                }
            })
        }
    }

    /**
     * Builds the pool with one stream on the voice-call stream type, using SoundPool.Builder on
     * Lollipop and later and the older constructor below that.
     */
    fun playRing(context: Context){
        if (mSoundPlayer == null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = SoundPool.Builder()
                builder.setMaxStreams(1)
                val attrBuilder = AudioAttributes.Builder()
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                builder.setAudioAttributes(attrBuilder.build())
                mSoundPlayer = builder.build()
            } else {
                mSoundPlayer = SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0)
            }
            // Loading is asynchronous, so the first ring plays once its sound is loaded.
            mSoundPlayer!!.setOnLoadCompleteListener { pool, id, _ -> pool.play(id, 1F, 1F, 0, 0, 1F) }
            mSoundPlayer!!.load(context, R.raw.bdspeech_recognition_start, 1)
        }
        // Plays sound id 1, the id of the single sound loaded above; on later calls the sound is
        // already loaded and plays from here.
        mSoundPlayer!!.play(1, 1F, 1F, 0, 0, 1F)
    }

    /**
     * True only when there is an active network that reports itself available; with no active
     * network, activeNetworkInfo is null and the result stays false.
     */
    fun isNetAvailable(): Boolean {
        var ret = false
        val manager = APP_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.run {
            val netWorkInfo = manager.activeNetworkInfo
            if (netWorkInfo?.isAvailable == true) {
                ret = true
            }
        }
        return ret
    }

    /**
     * Sets the device's A2DP priority to PRIORITY_ON, then calls BluetoothA2dp's connect by
     * reflection; any exception, including a null mA2dp receiver or a missing method, is caught
     * and gives false.
     */
    fun connectA2dp(device: BluetoothDevice, mA2dp: BluetoothA2dp?): Boolean {
        var isConnected = false
        setPriority(device, BluetoothProfile.PRIORITY_ON, mA2dp)
        try {
            val connectMethod = BluetoothA2dp::class.java.getMethod("connect", BluetoothDevice::class.java)
            // The cast to Boolean throws if the reflected call returns anything else, which also
            // ends in the catch.
            isConnected = connectMethod.invoke(mA2dp, device) as Boolean
            Log.e("zmz", "~~~~~~~~~~~~~~~~~~~~~~~~~~~connectA2dp result = $isConnected~~~~~~~~~~~~~~~~~~~~~~~~~~~")
        } catch (e: Exception) {
            e.printStackTrace()
            isConnected = false
        }
        return isConnected
    }

    /**
     * Does nothing when mA2dp is null, and reflection errors are only printed, so connectA2dp goes
     * on to its connect attempt either way.
     */
    private fun setPriority(device: BluetoothDevice, priority: Int,mA2dp:BluetoothA2dp?) {
        if (mA2dp != null) {
            try {
                val connectMethod = BluetoothA2dp::class.java.getMethod("setPriority", BluetoothDevice::class.java, Int::class.javaPrimitiveType)
                connectMethod.invoke(mA2dp, device, priority)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取 设置里面 权限设置的 Intent
     */
    fun getAppDetailSettingIntent(context: Context): Intent {
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The two branches cover every SDK level, since any level below GINGERBREAD is at most
        // FROYO, so the intent always gets an action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", context.packageName, null)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.action = Intent.ACTION_VIEW
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
        }

        return localIntent
    }

    /**
     * 检查是否打开了 定位权限
     */
    fun isAccessLocationOk(context: Context, pckName: String): Boolean {
        // Returns true only when the coarse-location op is MODE_ALLOWED for this process's uid and
        // the given package; ignored, errored and default modes all give false.
        var locationOk = true
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val checkOp = appOpsManager.checkOp(AppOpsManager.OPSTR_COARSE_LOCATION, Process.myUid(), pckName)
        if (checkOp == AppOpsManager.MODE_ALLOWED) {
            //有这个权限
            locationOk = true
        } else {
            //没有这个权限
            locationOk = false
        }
        return locationOk
    }

    fun openBluetoothSetting(context: Context) {
        context.startActivity(
                Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        )
    }

    /**
     * Used by both encrypt and decrypt; KEY2 can be changed from outside, and a frame only
     * decrypts back when both keys match the ones used to encrypt it.
     */
    var KEY1: Int = 0x4A
        private set
    var KEY2: Int = -1

    /**
     * Splits a value by its hex text: the last two hex digits form the low byte and anything
     * before them the high byte, with one or two digits giving a zero high byte. For 300 the hex
     * is 12c, giving high 1 and low 2c, so [1, 44]. Values needing more than four hex digits,
     * including every negative value (eight digits), give null.
     */
    fun intToHighLowBytes(value: Int): ByteArray? {
        val hexString = Integer.toHexString(value)
        var highHex = ""
        var lowHex = ""
        Log.e("zmz", "hexString=$hexString")
        if (hexString.isNotEmpty()) {
            if (hexString.length == 1) {
                highHex = "0"
                lowHex = hexString
            }
            if (hexString.length == 2) {
                highHex = "0"
                lowHex = hexString
            }
            if (hexString.length == 3) {
                highHex = hexString.substring(0, 1)
                lowHex = hexString.substring(1)
            }
            if (hexString.length == 4) {
                highHex = hexString.substring(0, 2)
                lowHex = hexString.substring(2)
            }
        }
        Log.e("zmz", "highHex=$highHex,lowhex=$lowHex" )
        // Both parts are non-empty for any hex string of one to four digits, so null comes only
        // from longer ones.
        if (highHex.isNotEmpty() && lowHex.isNotEmpty()) {
            return byteArrayOf(Integer.parseInt(highHex, 16).toByte(), Integer.parseInt(lowHex, 16).toByte())
        }
        return null

    }

    /**
     * With no GATT connection, shows a toast and sets bleConnected false on the UI thread, then
     * returns false; otherwise returns what writeCharacteristic reports, or false when the safe
     * call gives null.
     */
    fun writeToBluetooth(folderNumber: Int, fileNumber: Int): Boolean {
        Log.e("zmz", "folderNumber=$folderNumber------------fileNumber=$fileNumber")
        if (BLUETOOTHGATT == null) {
            runOnUiThread {
                TOAST.showToast("请连接故事机后再试")
                States.bleConnected = false
            }
            return false
        }
        val service = BLUETOOTHGATT?.getService(UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb"))
        // Either lookup may give null, in which case the value assignment below is skipped.
        val characteristic = service?.getCharacteristic(UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb"))
        // The sum is folder + file + 0x98 cut to its low eight bits: folder 2 and file 300 give
        // 454, which wraps to 198, or -58 as a signed byte.
        val sum=((folderNumber+fileNumber+0x98).toByte())
        // A null result means the file number could not be split, and the method returns false
        // without writing.
        val bytes=intToHighLowBytes(fileNumber)
        if (bytes != null) {
            // Eight bytes: two constants, the 0x98 byte also counted in the sum, the folder
            // number's low eight bits, the file number's high and low bytes, the sum, and a
            // closing constant.
            val dataToWrite = byteArrayOf(0xAA.toByte(), 0x04, 0x98.toByte(), folderNumber.toByte(), bytes[0], bytes[1], sum, 0xCC.toByte())
            // Only the written value is encrypted; the log below prints the plain frame.
            characteristic?.value = encrypt(dataToWrite)
            val result = BLUETOOTHGATT?.writeCharacteristic(characteristic)
            Log.e("zmz", "---start---")
            var frame = ""
            for (byte in dataToWrite) {
                frame += ("," + byte.toInt())
            }
            Log.e("zmz", "写入{$frame}  写入结果=$result")
            Log.e("zmz", "---end---")
            return result ?: false
        } else{
            return false
        }

    }


    /**
     * Same connection check and characteristic as writeToBluetooth, but sends a six-byte frame
     * with the code's low eight bits and a sum byte, written without encrypt.
     */
    fun writeRandomCode(randomCode: Int): Boolean {
        Log.e("zmz", "writeRandomCode=$randomCode")
        if (BLUETOOTHGATT == null) {
            runOnUiThread {
                TOAST.showToast("请连接故事机后再试")
                States.bleConnected = false
            }
            return false
        }
        val service = BLUETOOTHGATT?.getService(UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb"))
        val characteristic = service?.getCharacteristic(UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb"))
        // Sum of 0xA2 plus the code, cut to eight bits: code 100 gives 262, which wraps to 6.
        val sum = (0xA2 + randomCode).toByte()
        val dataToWrite = byteArrayOf(0xAA.toByte(), 0x02, 0xA2.toByte(), randomCode.toByte(), sum, 0xCC.toByte())
        characteristic?.value = dataToWrite
        val result = BLUETOOTHGATT?.writeCharacteristic(characteristic)
        Log.e("zmz", "向二个特征值分别写入的结果 result=$result")
        var frame = ""
        for (byte in dataToWrite) {
            frame += ("," + byte.toInt())
        }
        Log.e("zmz", "输出ramdom=$frame")
        return result ?: false
    }
    /**
     * Each byte is XORed with KEY1, then KEY2 is added and the low eight bits are kept; with the
     * current keys, byte 1 becomes 1 xor 0x4A = 75, then 75 + (-1) = 74. Returns a new array of
     * the same length.
     */
    fun encrypt(byteArr: ByteArray): ByteArray {
        var plainBytes = ""
        var plainInts=""
        var encryptedBytes=""
        for (byte in byteArr) {
            plainBytes += byte.toInt().toString() + ","
            plainInts+=byte.toInt().toString() + ","
        }
        Log.e("zmz", "加密前的byte------------->$plainBytes")
        Log.e("zmz", "加密前的Int表示------------->$plainInts")
        val outputArr = ByteArray(byteArr.size)
        var encrypted: Byte
        for (i in byteArr.indices) {
            encrypted = (((byteArr[i].toInt() xor KEY1) + KEY2).toByte())
            outputArr[i] = encrypted
            encryptedBytes+=encrypted.toInt().toString() + ","
        }
        Log.e("zmz", "加密后的--byte------------->encryptedBytes=$encryptedBytes")
        return outputArr
    }

    /**
     * Undoes encrypt in reverse order: subtract KEY2, then XOR with KEY1, keeping the low eight
     * bits, so 74 becomes 75 and then 1. Sign extension of negative bytes only touches bits above
     * the low eight, so the round trip holds for every byte value.
     */
    fun decrypt(byteArr: ByteArray): ByteArray {
        var plainInts = ""
        var encryptedBytes=""
        var plainBytes=""
        for (byte in byteArr) {
            encryptedBytes += byte.toInt().toString() + ","
        }
        Log.e("zmz", "解密前的  byte------------->$encryptedBytes")
        val outputArr = ByteArray(byteArr.size)
        var plain: Byte
        for (i in byteArr.indices) {
            plain = ((byteArr[i].toInt() - KEY2) xor KEY1).toByte()
            outputArr[i] = plain
            plainBytes+=plain.toInt().toString() + ","
            plainInts+=plain.toInt().toString() + ","
        }
        Log.e("zmz", "解密后的  byte------------->$plainBytes")
        Log.e("zmz", "解密后的Int表現------------->$plainInts")
        return outputArr
    }

}
