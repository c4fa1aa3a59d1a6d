/*
 * Binds the chat screen to the shared MsgListAgent and the speech objects. The adapter reads
 * msgList directly. Bus events from the agent and the recognizer tell the fragment when to refresh
 * rows, stop the refresh spinner or move the volume indicator. Sending, by text or by voice, goes
 * through HttpAgent or RECOGNIZER and does not touch the list here; the fragment learns of new
 * messages from MsgAddedEvent. Bus registration lasts from onCreateView to onDestroyView, the same
 * span as the views the handlers touch.
 */
package com.daldedor.storyteller.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.R
import com.daldedor.storyteller.RECOGNIZER
import com.daldedor.storyteller.SYNTHESIZER
import com.daldedor.storyteller.dataobject.MsgListAgent
import com.daldedor.storyteller.dataobject.MsgType
import com.daldedor.storyteller.event.MsgAddedEvent
import com.daldedor.storyteller.event.MsgLoadedEvent
import com.daldedor.storyteller.event.RecognizerStateEvent
import com.daldedor.storyteller.event.RecognizerVolumeEvent
import com.daldedor.storyteller.network.HttpAgent
import com.daldedor.storyteller.ui.AudioIndicatorView
import com.daldedor.storyteller.ui.MsgViewHolder
import com.daldedor.storyteller.ui.TextMsgViewHolder
import com.daldedor.storyteller.ui.TimeTagViewHolder
import com.daldedor.storyteller.util.AppUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The chat tab: the message history of MsgListAgent (older pages pulled in from the top), a text
 * field that sends to the AI server, and a hold-to-talk button driving RECOGNIZER, whose final
 * result is sent like typed text. Sliding up off the button before release cancels.
 */
class ChatFragment : Fragment() {

    private lateinit var mMsgList: RecyclerView
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mAudioIndicator: AudioIndicatorView

    /**
     * The adapter keeps no copy of the messages: every call reads MsgListAgent.msgList, so any
     * change to that list has to be followed by a notify call on the main thread, or RecyclerView
     * sees a size it was not told about.
     */
    private val mAdapter = object : RecyclerView.Adapter<MsgViewHolder>() {
        // The view type is the message's own type field; any type other than TIME_TAG or TEXT_SEND
        // falls to the reply layout in onCreateViewHolder.
        override fun getItemViewType(position: Int) = MsgListAgent.msgList[position].type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                MsgType.TIME_TAG -> TimeTagViewHolder(inflater.inflate(R.layout.item_msg_time_tag, parent, false))
                MsgType.TEXT_SEND -> TextMsgViewHolder(inflater.inflate(R.layout.item_msg_send, parent, false))
                else -> TextMsgViewHolder(inflater.inflate(R.layout.item_msg_reply, parent, false))
            }
        }

        override fun getItemCount() = MsgListAgent.msgList.size

        override fun onBindViewHolder(holder: MsgViewHolder, position: Int) {
            holder.bindMsg(MsgListAgent.msgList[position], position)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_chat, container, false)
        mMsgList = layout.findViewById(R.id.msgList)
        mMsgList.layoutManager = LinearLayoutManager(context)
        mMsgList.adapter = mAdapter
        mRefreshLayout = layout.findViewById(R.id.refreshLayout)
        // Pull-to-refresh asks the agent for an older page; the spinner is stopped in onMsgLoaded
        // when that page arrives.
        mRefreshLayout.setOnRefreshListener { MsgListAgent.loadMore() }
        mAudioIndicator = layout.findViewById(R.id.audioIndicator)

        val inputText = layout.findViewById<EditText>(R.id.inputText)
        layout.findViewById<View>(R.id.sendButton).setOnClickListener {
            val text = inputText.text.toString()
            // Blank input, including input that is only spaces, sends nothing and is left in the
            // field.
            if (text.isNotBlank()) {
                HttpAgent.sendMessage(text)
                inputText.setText("")
            }
        }
        // Returning true consumes every event, so after ACTION_DOWN the button keeps getting the
        // ACTION_MOVE and ACTION_UP of the same gesture.
        layout.findViewById<View>(R.id.voiceButton).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Order on press: a ring plays, then the player is paused and any speech in
                    // progress is stopped, then recognition starts and the indicator is shown
                    // through the bus.
                    AppUtil.playRing(context!!)
                    PLAYER.pause()
                    if (SYNTHESIZER.isSpeeching) SYNTHESIZER.stop()
                    RECOGNIZER.start()
                    EVENT_BUS.post(RecognizerStateEvent(true))
                }
                // event.y is relative to the button, so a negative value means the finger is above
                // its top edge; sliding back down clears the cancel state before release.
                MotionEvent.ACTION_MOVE -> mAudioIndicator.isInCancelState = event.y < 0
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A system ACTION_CANCEL always discards the recording. Otherwise the
                    // indicator's cancel state chooses between cancel and stop, and only stop ends
                    // the recording in a way that lets a result come back.
                    if (mAudioIndicator.isInCancelState || event.action == MotionEvent.ACTION_CANCEL) RECOGNIZER.cancel()
                    else RECOGNIZER.stop()
                    EVENT_BUS.post(RecognizerStateEvent(false))
                }
            }
            true
        }

        // Registered here rather than in onCreate so that handlers touching mMsgList and
        // mAudioIndicator run only while those views exist; onDestroyView undoes it.
        EVENT_BUS.register(this)
        // The first page is loaded only when the agent holds no messages; on a return to the tab,
        // the list already held is shown as it stands.
        if (MsgListAgent.msgList.isEmpty()) MsgListAgent.loadMore()
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EVENT_BUS.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgAdded(event: MsgAddedEvent) {
        // Refreshes the whole list, then jumps to the last row so the end of the conversation is
        // in view.
        mAdapter.notifyDataSetChanged()
        mMsgList.scrollToPosition(mAdapter.itemCount - 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgLoaded(event: MsgLoadedEvent) {
        // Older pages go in at the top, so the insert starts at 0 and spans event.size rows. For
        // example, 10 loaded rows in front of 5 existing ones take positions 0 to 9, and the old
        // rows move to 10 to 14.
        mRefreshLayout.isRefreshing = false
        mAdapter.notifyItemRangeInserted(0, event.size)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecognizerState(event: RecognizerStateEvent) {
        if (event.start) mAudioIndicator.show() else mAudioIndicator.hide()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecognizerVolume(event: RecognizerVolumeEvent) {
        mAudioIndicator.setVolume(event.volumeInPercentage)
    }
}
