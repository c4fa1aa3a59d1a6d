/*
 * Holds one modal progress dialog at a time: show builds a fresh non-cancelable dialog with the
 * message and keeps it, and dismiss closes only that most recently shown dialog, if it is still
 * showing.
 */
package com.daldedor.storyteller.ui

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView
import com.daldedor.storyteller.R

object ProgressDialog {
    private var mDialog: AlertDialog? = null

    fun show(context: Context, message: String) {
        val dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
        mDialog = AlertDialog.Builder(context)
            .setView(dialogLayout)
            .setCancelable(false)
            .create()

        with(dialogLayout.findViewById<TextView>(R.id.message)) {
            text = message
        }

        mDialog!!.show()
    }

    fun dismiss() {
        mDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
}
