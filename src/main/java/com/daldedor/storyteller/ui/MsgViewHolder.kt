/*
 * Abstract base holder for message rows; each subclass binds a Msg and its position.
 */
package com.daldedor.storyteller.ui

import android.support.v7.widget.RecyclerView
import android.view.View

import com.daldedor.storyteller.dataobject.Msg

abstract class MsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindMsg(msg: Msg, position: Int)
}
