/*
 * Receives audio player completion, preparation and optional progress-update events.
 */
package com.pelledor.commonutilslibrary.interfaces

interface AudioPlayerStateListener {
    fun onCompleted(url: String?)

    fun onPrepared()

    fun onUpdateProgress(progress: Int) {}
}
