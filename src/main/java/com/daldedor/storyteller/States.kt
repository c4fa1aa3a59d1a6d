package com.daldedor.storyteller

/**
 * Shared run-time flags of the connection and the player.
 */
object States {
    var bluetoothConnected = false
    var classicConnected = false
    var bleConnected = false
    var isLocation = false
    var prepared = false
    var userPause = false
    var disableAutoSwitchTrack = false
}
