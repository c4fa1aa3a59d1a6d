/*
 * Builds the form-encoded body for an AI text request. buildAIMessage sets fields on a new
 * builder, and build() puts them into one JSON object sent as the single form field "parameters".
 */
package com.daldedor.storyteller.network

import android.util.Log

import com.daldedor.storyteller.Configs

import okhttp3.FormBody
import okhttp3.RequestBody

import org.json.JSONObject

class AIMessageBuilder {

    var appid = "YOUR_APP_ID"
    var deviceid = Configs.DEVICE_ID
    var flag =  3
    /**
     * Must be assigned before build(); otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var text: String

    fun build(): RequestBody {
        val jsonObject = JSONObject()
            .put("appid", appid)
            .put("deviceid", deviceid)
            .put("flag", flag)
            .put("text", text)
        Log.e("request","request="+jsonObject.toString())
        return FormBody.Builder().add("parameters", "$jsonObject").build()
    }
}

inline fun buildAIMessage(block: AIMessageBuilder.() -> Unit):
        RequestBody = AIMessageBuilder().apply(block).build()
