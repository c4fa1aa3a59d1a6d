/*
 * Integer codes Msg.type uses for time tags, sent text and replies.
 */
package com.daldedor.storyteller.dataobject

object MsgType {
    const val TIME_TAG = -2
    const val TEXT_SEND = -1
    const val TEXT_REPLY = 1
}
