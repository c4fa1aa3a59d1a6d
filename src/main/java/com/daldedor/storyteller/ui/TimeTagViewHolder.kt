/*
 * Binds a time-tag row by formatting the message's createTime through StrUtil.longToTimeTag and
 * showing the result in the view found at construction.
 */
package com.daldedor.storyteller.ui

import android.view.View
import android.widget.TextView
import com.daldedor.storyteller.R
import com.daldedor.storyteller.dataobject.Msg
import com.daldedor.storyteller.util.StrUtil

class TimeTagViewHolder(itemView: View) : MsgViewHolder(itemView) {
    val textView = itemView.findViewById<TextView>(R.id.timeTag)

    override fun bindMsg(msg: Msg, position: Int) {
        textView.text = StrUtil.longToTimeTag(msg.createTime)
    }
}
