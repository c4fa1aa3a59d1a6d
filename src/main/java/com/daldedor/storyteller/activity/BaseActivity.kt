/*
 * Subclasses inherit bus registration in onCreate and removal in onDestroy. The isRegistered
 * checks keep a repeated register from throwing an EventBus exception.
 */
package com.daldedor.storyteller.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.daldedor.storyteller.EVENT_BUS

/**
 * Registers each screen's @Subscribe methods with EVENT_BUS for the activity's lifetime.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EVENT_BUS.isRegistered(this)) EVENT_BUS.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EVENT_BUS.isRegistered(this)) EVENT_BUS.unregister(this)
    }
}
