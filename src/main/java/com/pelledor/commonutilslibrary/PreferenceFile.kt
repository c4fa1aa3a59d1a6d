/*
 * Wraps one private preferences file by name. save writes in the background through apply, and
 * getInt returns defValue when the key is absent.
 */
package com.pelledor.commonutilslibrary

import android.content.Context

/**
 * One named SharedPreferences file.
 */
class PreferenceFile(context: Context, name: String) {

    private val mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun save(key: String, value: Int) {
        mPreferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defValue: Int) = mPreferences.getInt(key, defValue)
}
