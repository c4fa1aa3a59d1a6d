package com.daldedor.storyteller

import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.device.StoryMachine
import standin.server.StandInServer

/**
 * The host's part of a run under Robolectric: the permissions a user grants, the media the
 * player can open, the stand-in server the app reaches as its HTTP proxy, and the story machine
 * (registered XY_1001) in Bluetooth range.
 */
object Host {

    val server: StandInServer by lazy { StandInServer.start(0).useAsProxy() }

    lateinit var machine: StoryMachine

    fun setUp() {
        server
        machine = StoryMachine.start("XY_1001", "00:11:22:AA:10:01")
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 10) }
    }
}
