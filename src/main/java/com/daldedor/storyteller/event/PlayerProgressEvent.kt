/*
 * Reused singleton event, where getInstance overwrites the shared progress and returns the same
 * object.
 */
package com.daldedor.storyteller.event

object PlayerProgressEvent {
    var progress: Int = 0

    fun getInstance(progress: Int): PlayerProgressEvent {
        this.progress = progress
        return this
    }
}
