package com.daldedor.storyteller

import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.server.StandInServer

/**
 * The host's part of a run under Robolectric: the permissions a user grants, the media the
 * player can open, and the stand-in server the app reaches as its HTTP proxy.
 */
object Host {

    val server: StandInServer by lazy { StandInServer.start(0).useAsProxy() }

    fun setUp() {
        server
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 10) }
    }
}
