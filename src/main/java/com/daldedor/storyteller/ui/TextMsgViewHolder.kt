/*
 * Binds a text message into its row by copying the message's text into the TextView looked up once
 * when the holder is created.
 */
package com.daldedor.storyteller.ui

import android.view.View
import android.widget.TextView
import com.daldedor.storyteller.R
import com.daldedor.storyteller.dataobject.Msg

class TextMsgViewHolder(itemView: View) : MsgViewHolder(itemView) {
    val textView = itemView.findViewById<TextView>(R.id.text)

    override fun bindMsg(msg: Msg, position: Int) {
        textView.text = msg.text
    }
}
