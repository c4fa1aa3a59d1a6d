/*
 * Wraps one private SharedPreferences file, opened from APP_CONTEXT, with typed getters and
 * setters; missing keys read as an empty string, true, or -1.
 */
package com.daldedor.storyteller.util

import android.content.Context

import com.daldedor.storyteller.APP_CONTEXT

object SPUtils {
    val BLE_NAME="ble_name"
    val BLE_ADDRESS="ble_address"
    val CLASSIC_NAME="classic_name"
    val CLASSIC_ADDRESS="classic_address"

    private val sharedPreferences =
        APP_CONTEXT.getSharedPreferences("com.daldedor.storyteller", Context.MODE_PRIVATE)

    /**
     * One editor is shared by all setters; each calls apply right away, which updates memory at
     * once and writes to disk in the background.
     */
    private val editor = sharedPreferences.edit()

    fun writeString(key:String,value:String) {
        editor.putString(key, value).apply()
    }

    fun getString(key: String): String {
        return sharedPreferences.getString(key,"")
    }

    fun getBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key,true)
    }

    fun getInt(key: String): Int {
        return sharedPreferences.getInt(key,-1)
    }

    fun writeBoolean(key: String,value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    fun writeInt(key: String,value: Int) {
        editor.putInt(key, value).apply()
    }
}
