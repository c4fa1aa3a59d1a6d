/*
 * ObjectBox entity for one chat message: the no-argument constructor gives a time tag stamped with
 * the current time, while the text constructor marks it as sent or as a reply.
 */
package com.daldedor.storyteller.dataobject

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
class Msg {
    @Id
    var uuid : Long = 0

    var type : Int = MsgType.TIME_TAG

    @Index
    var createTime : Long = System.currentTimeMillis()

    var text : String = ""


    @Suppress("unused")
    constructor()

    constructor(text: String, isSend: Boolean) : this() {
        this.text = text
        this.type = if(isSend) MsgType.TEXT_SEND else MsgType.TEXT_REPLY
    }
}
