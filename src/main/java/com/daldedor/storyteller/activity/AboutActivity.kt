/*
 * A screen started through launch. It reads the shared connection flags only once, in onCreate, so
 * the top bar does not change if a link drops or comes up while the screen stays open.
 */
package com.daldedor.storyteller.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.ui.MainTopBar

/**
 * Shows the app's name and version under the top bar, whose back icon closes it.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<MainTopBar>(R.id.topBar).setOnLeftIconClickListener { finish() }
        // The bar shows connected only when both the BLE and the classic links are up; one link
        // alone reads as not connected.
        findViewById<MainTopBar>(R.id.topBar).isConnected = States.bleConnected && States.classicConnected
        findViewById<TextView>(R.id.app_version).text =
                packageManager.getPackageInfo(packageName, 0).versionName
    }

    companion object {
        /**
         * Starts the screen with no extras, from whatever Context the caller holds.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}
