/*
 * Receives the media-button broadcasts registered by Bluetooth, and handles none of them.
 */
package com.daldedor.storyteller.bluetooth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MediaButtonReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
