/*
 * Player event whose state holds one of the four companion code constants.
 */
package com.daldedor.storyteller.event

class PlayerStateEvent(val state: Int) {

    companion object {
        const val STATE_PREPARED = 1
        const val STATE_COMPLETED = 2
        const val TRACK_SWITCHED = 3
        const val CURRENT_TRACK_DELETED = 4
    }
}
