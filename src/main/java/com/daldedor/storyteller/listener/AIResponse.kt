/*
 * Parses a JSON reply into code and service (-1 if absent), text and tts (empty if absent), and an
 * optional data array.
 */
package com.daldedor.storyteller.listener

import org.json.JSONArray
import org.json.JSONObject

class AIResponse(
    jsonString: String
) {
    val json = JSONObject(jsonString)

    val code = json.optInt("code", -1)
    val service = json.optInt("service", -1)
    val text = json.optString("text", "")
    val tts = json.optString("tts", "")
    val data: JSONArray? = json.optJSONArray("data")

}
