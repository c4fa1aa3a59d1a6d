/*
 * Keeps chat messages both in memory and in an ObjectBox box; init must run before any other call.
 * addMsg appends and stores a message, posts MsgAddedEvent and speaks replies, while loadMore
 * pages older stored messages onto the front of the list.
 */
package com.daldedor.storyteller.dataobject

import com.daldedor.storyteller.BOX_STORE
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.SYNTHESIZER
import com.daldedor.storyteller.event.MsgAddedEvent
import com.daldedor.storyteller.event.MsgLoadedEvent

import io.objectbox.Box
import io.objectbox.query.Query

object MsgListAgent {
    private lateinit var mQueryLoadMore : Query<Msg>

    private lateinit var mMsgBox: Box<Msg>

    private val mMsgList = ArrayList<Msg>()

    val msgList: List<Msg>
        get() = mMsgList

    private var mLastMsgTime : Long = 0

    fun init() {
        mMsgBox = BOX_STORE!!.boxFor(Msg::class.java)
        mQueryLoadMore = mMsgBox.query()
            .orderDesc(Msg_.createTime)
            .less(Msg_.createTime, 0).build()
    }

    fun addMsg(msg: Msg, speakId : String? = null) {
        // insert a time tag when more than three minutes passed since the last message
        if(System.currentTimeMillis() - mLastMsgTime > 180_000) {
            val timeTag = Msg()
            mMsgList.add(timeTag)
            mMsgBox.put(timeTag)

            // Puts the message one millisecond after the tag, so ordering by createTime keeps the
            // tag before it.
            msg.createTime = System.currentTimeMillis() + 1
        }
        mMsgList.add(msg)
        mMsgBox.put(msg)
        mLastMsgTime = msg.createTime

        EVENT_BUS.post(MsgAddedEvent(msg))

        if (msg.type == MsgType.TEXT_REPLY) {
            SYNTHESIZER.speak(msg.text, speakId)
        }
    }

    fun loadMore(count : Int = 10) {
        // mMsgList[0] is the oldest loaded message, so only earlier ones are fetched; with an
        // empty list, Long.MAX_VALUE lets the newest messages come back.
        mQueryLoadMore.setParameter(Msg_.createTime, if(mMsgList.isEmpty()) Long.MAX_VALUE else mMsgList[0].createTime)
        val result = mQueryLoadMore.find(0,count.toLong())
        if(result.size > 0) {
            // Results arrive newest first; reversing them keeps the list in ascending time.
            mMsgList.addAll(0,result.reversed())
        }
        EVENT_BUS.post(MsgLoadedEvent(result.size))
    }
}
