/*
 * Reused singleton event, where getInstance overwrites both readings on the one shared object.
 */
package com.daldedor.storyteller.event

object RecognizerVolumeEvent {
    var volumeInPercentage: Int = 0 // [0, 100]
        /**
         * Private setters leave getInstance as the only way to change the readings.
         */
        private set
    var volumeRaw: Int = 0
        private set

    fun getInstance(percentage: Int, raw: Int): RecognizerVolumeEvent {
        volumeInPercentage = percentage
        volumeRaw = raw
        return this
    }
}
