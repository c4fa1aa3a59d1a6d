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
 * in Bluetooth range: the one that the system property stubs.machine names (XY_1001, registered,
 * when unset; "none" for no machine), or the last one brought with [bring].
 */
object Host {

    val server: StandInServer by lazy { StandInServer.start(0).useAsProxy() }

    lateinit var machine: StoryMachine

    fun setUp() {
        server
        val name = System.getProperty("stubs.machine", "XY_1001").takeIf { it != "none" }
        machine = StoryMachine.start(name, name?.let(::address))
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 10) }
    }

    /** Brings story machine [name] into range during a run. */
    fun bring(name: String) {
        machine = StoryMachine.arrive(name, address(name))
    }

    /** XY_1001 is at 00:11:22:AA:10:01. */
    private fun address(name: String) =
        name.filter(Char::isDigit).padStart(4, '0').takeLast(4).let { "00:11:22:AA:${it.take(2)}:${it.takeLast(2)}" }
}
