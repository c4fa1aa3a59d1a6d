/*
 * Shows a named playlist as tabs over a ViewPager, with one PlaylistFragment per category. launch
 * passes the playlist name as an Intent extra, and onCreate shows it as the title. The name 收藏夹
 * selects Configs.storyCategories, and any other name selects Configs.localCategories. Each page
 * fragment gets its category and the playlist name as arguments. The top bar's connection
 * indicator is set from the shared States flags on create and refreshed on each BleConnectEvent.
 */
package com.daldedor.storyteller.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.util.Log

import com.daldedor.storyteller.R
import com.daldedor.storyteller.Configs
import com.daldedor.storyteller.States
import com.daldedor.storyteller.event.BleConnectEvent
import com.daldedor.storyteller.fragment.PlaylistFragment
import com.daldedor.storyteller.ui.MainTopBar

import kotlinx.android.synthetic.main.activity_playlist.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 收藏夹、本地目录Activity
 *
 */
class PlaylistActivity : BaseActivity() {

    private lateinit var mTopBar: MainTopBar

    companion object {
        /**
         * The name goes under the "playlist" key, which onCreate reads back for both the title and
         * the category choice.
         */
        fun launch(context: Context,playlist: String) {
            val intent = Intent(context, PlaylistActivity::class.java)
            intent.putExtra("playlist", playlist)
            context.startActivity(intent)
        }
    }

    /**
     * The event is delivered on the main thread, so the top bar can be updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleState(event: BleConnectEvent) {
        // This refresh uses bleConnected alone, while onCreate requires both bleConnected and
        // classicConnected, so after an event the indicator can differ from its first state.
        mTopBar.isConnected = States.bleConnected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        mTopBar = findViewById(R.id.topBar)
        mTopBar.setOnLeftIconClickListener { finish() }
        mTopBar.setOnRightIconClickListener { MediaPlayActivity.launch(this) }

        val playlistName = intent.getStringExtra("playlist")
        Log.e("zmz", "-----------playlistName------------ =$playlistName")
        mTopBar.titleText = playlistName
        mTopBar.isConnected = States.bleConnected && States.classicConnected

        // getItem, getCount and getPageTitle all choose the same list, so every position stays
        // within its size. FragmentPagerAdapter calls getItem only when a page's fragment is first
        // needed.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val fragment = PlaylistFragment()
                val bundle = Bundle()
                if (playlistName == "收藏夹") {
                    bundle.putString("type", Configs.storyCategories[position])
                } else {
                    bundle.putString("type", Configs.localCategories[position])
                }
                bundle.putString("playlist", playlistName)
                fragment.arguments = bundle
                return fragment
            }

            override fun getCount(): Int {
                if (playlistName == "收藏夹") return Configs.storyCategories.size
                else return Configs.localCategories.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                if(playlistName == "收藏夹")
                    return Configs.storyCategories[position]
                else
                    return Configs.localCategories[position]
            }
        }
        // Tab labels come from getPageTitle, and selecting a tab moves the pager to that page.
        tabLayout.setupWithViewPager(viewPager)
    }
}
