/*
 * Shows the device screen, with playlist counts, the Bluetooth LE connection label, and entries
 * that open the favorites and local playlists, the about page and the Bluetooth guide.
 * onCreateView inflates the layout, keeps the two count labels and wires the click handlers.
 * onStart and onHiddenChanged refresh the counts only while the fragment is visible. onStart also
 * sets the connection label and registers on EVENT_BUS, and onStop unregisters, so BleConnectEvent
 * updates arrive only between those two calls.
 */
package com.daldedor.storyteller.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.activity.AboutActivity
import com.daldedor.storyteller.activity.BluetoothGuideActivity
import com.daldedor.storyteller.activity.PlaylistActivity
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.event.BleConnectEvent
import com.pelledor.commonutilslibrary.PermissionUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceFragment : Fragment() {

    /**
     * Assigned in onCreateView; onStart and onHiddenChanged write to it, so they need the view to
     * exist first or lateinit throws.
     */
    private lateinit var mFavoriteListSize: TextView
    private lateinit var mLocalListSize: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val layout = inflater.inflate(R.layout.fragment_device, container, false)

        mFavoriteListSize = layout.findViewById(R.id.playlistSizeFavorite)
        mLocalListSize = layout.findViewById(R.id.playlistSizeLocal)

        layout.findViewById<LinearLayout>(R.id.playlistFavorite).setOnClickListener {
            //下面跳转到自己写的页面中的代码
            PlaylistActivity.launch(context!!, "收藏夹")
        }

        layout.findViewById<TextView>(R.id.app_version).text = "1.5.0"

        layout.findViewById<LinearLayout>(R.id.playlistLocal).setOnClickListener {
            PlaylistActivity.launch(context!!, "本地内容")
        }

        layout.findViewById<LinearLayout>(R.id.aboutUs).setOnClickListener {
            AboutActivity.launch(context!!)
        }

        layout.findViewById<LinearLayout>(R.id.bluetooth).setOnClickListener {
            // The permission request is not awaited, so the guide activity opens whatever the user
            // answers; Bluetooth LE scanning on Android 6 and later needs a location permission.
            PermissionUtil.requestPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
            // Started from the fragment rather than the activity so that any result is routed back
            // to this fragment.
            startActivityForResult(
                Intent(activity, BluetoothGuideActivity::class.java),
                10087
            )
        }

        return layout
    }

    /**
     * Show and hide through the fragment manager do not call onStart again, so the counts are
     * refreshed here when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            val playlist = PlaylistAgent.getList("收藏夹")
            // For example, a favorites list holding 3 tracks shows "3首".
            mFavoriteListSize.text = "${playlist.size}首"
            mLocalListSize.text = "600首"
        }
    }

    /**
     * MAIN thread mode moves delivery onto the UI thread even when the event is posted from a
     * Bluetooth callback thread; view!! holds because delivery only happens while the fragment is
     * registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleState(event: BleConnectEvent) {
        // The label follows the BLE link, as onStart does.
        view!!.findViewById<TextView>(R.id.ble_state).text =
                if (States.bleConnected) "已连接" else "未连接"
    }

    override fun onStart() {
        super.onStart()
        // A fragment that starts while hidden skips this refresh, and onHiddenChanged(false) does
        // it when it is shown.
        if (!isHidden) {
            val playlist = PlaylistAgent.getList("收藏夹")
            mFavoriteListSize.text = "${playlist.size}首"
            mLocalListSize.text = "600首"
        }

        if (States.bleConnected) {
            view!!.findViewById<TextView>(R.id.ble_state).text = getString(R.string.connected)
        } else {
            view!!.findViewById<TextView>(R.id.ble_state).text = getString(R.string.unconnected)
        }

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EVENT_BUS.isRegistered(this)) {
            EVENT_BUS.register(this)
        }
    }

    override fun onStop() {
        super.onStop()

        if (EVENT_BUS.isRegistered(this)) {
            EVENT_BUS.unregister(this)
        }
    }
}
