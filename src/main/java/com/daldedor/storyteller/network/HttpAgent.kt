/*
 * Sends the app's HTTP requests through one shared OkHttp client and hands the results back
 * through callbacks. Album list and album content requests post a body built by buildAlbumRequest,
 * then parse the JSON reply into Album, AlbumTrack and AlbumContent objects. Chat messages are
 * recorded in MsgListAgent, posted, and the raw reply is passed to the global aiResponseListener,
 * with PLAYER restarted whenever no reply arrives. Device verification posts a JSON description of
 * the device and leaves the reply to the caller's Callback. Every call is enqueued, so callbacks
 * run on OkHttp worker threads rather than the calling thread.
 */
package com.daldedor.storyteller.network

import android.os.Build
import android.util.Log
import com.daldedor.storyteller.Configs
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.dataobject.AlbumContent
import com.daldedor.storyteller.dataobject.AlbumTrack
import com.daldedor.storyteller.dataobject.Msg
import com.daldedor.storyteller.dataobject.MsgListAgent
import com.daldedor.storyteller.listener.AIResponse
import com.daldedor.storyteller.listener.aiResponseListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object HttpAgent {

    /**
     * A single client is shared by all requests so they reuse one connection pool and dispatcher.
     */
    private val client = OkHttpClient()
    /**
     * MediaType.parse returns null for a string it cannot parse, hence the nullable type.
     */
    val MEDIA_TYPE_JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")


    fun requestAlbumList(albumType: String, pageIndex: Int, pageSize: Int, callback: AlbumListRequestCallback) {
        Log.e("zmz", "" + albumType + "---" + pageIndex + "----" + pageSize)
        val request = Request.Builder()
                .url("http://albums.vendor.example/web/albumtype/")
                .post(buildAlbumRequest {
                    // The caller's album type is mapped through Configs.storyTypes before it is
                    // sent, so albumType must be a key of that map.
                    type = Configs.storyTypes[albumType]
                    page = pageIndex
                    page_size = pageSize
                })
                .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure("网络请求失败", e)
            }

            override fun onResponse(call: Call, response: Response) {

                if (response.isSuccessful) {
                    try {
                        // string() reads the whole body at once; the body is closed further down
                        // after either branch has run.
                        val string = response.body()!!.string()
                        val json = JSONObject(string)
                        Log.e("zmz", "" + json)
                        val albumArray = json.getJSONArray("data")
                        // Each element of the data array becomes one Album tagged with the
                        // requested albumType. An empty array yields an empty list and still
                        // reaches onSuccess.
                        val list = (0 until albumArray.length()).map {
                            val album = albumArray.getJSONObject(it)
                            Album(albumType, album.getString("album_title"), album.getString("cover_url_large"), album.getString("album_id"))
                        }
                        // Any missing key, including total_page or total_num, throws inside the
                        // try block and is reported through the parse-error branch instead of
                        // onSuccess.
                        callback.onSuccess(list, json.getInt("total_page"), json.getInt("total_num"))
                    } catch (e: Exception) {
                        callback.onFailure("数据解析出错", e)
                    }
                } else {
                    // Non-2xx replies carry no exception, only the status code in the message, for
                    // example 404 for a missing page.
                    callback.onFailure("网络请求失败（返回码为${response.code()})", null)
                }
                response.body()?.close()
            }
        })
    }

    fun requestAlbumContent(album: Album, callback: AlbumContentRequestCallback) {
        val request = Request.Builder()
                .url("http://albums.vendor.example/web/albumresource/")
                .post(buildAlbumRequest {
                    album_id = album.id
                }).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure("网络请求失败", e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        val string = response.body()!!.string()
                        val json = JSONObject(string)
                        // optString gives an empty author instead of failing when album_author is
                        // absent, while every other field here is required.
                        val albumAuthor = json.optString("album_author")
                        val array = json.getJSONArray("data")
                        val list = (0 until array.length()).map { array.getJSONObject(it) }.map {
                            // Every track shares the album-level author and the Album passed in by
                            // the caller.
                            AlbumTrack(it.getString("track_title"), albumAuthor, it.getString("play_url"),
                                    it.getString("track_duration"), album)
                        }
                        val content = AlbumContent(json.getString("album_title"), json.getString("album_type"),
                                json.getString("cover_url_large"), json.getString("album_intro"), list)
                        callback.onSuccess(content)
                    } catch (e: Exception) {
                        callback.onFailure("数据解析出错", e)
                    }
                } else {
                    callback.onFailure("网络请求失败（返回码为${response.code()})", null)
                }
                response.body()?.close()
            }
        })
    }

    fun sendMessage(message: String) {
        // The user's message is added to the list before the request is sent, so it appears even
        // if the request later fails.
        MsgListAgent.addMsg(Msg(message, true))

        val request = Request.Builder()
                .url("http://chat.vendor.example/speech/chat/")
                .post(buildAIMessage {
                    text = message
                })
                .build()
        client.newCall(request).enqueue(object : Callback {

            // On any failure the player is resumed, since no reply will be played
            override fun onFailure(call: Call, e: IOException) {
                aiResponseListener.onError("网络请求失败", e)
                PLAYER.start()
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        val string = response.body()!!.string()
                        Log.e("zmz", "response json =" + string)

                        // The reply is passed on as a raw string; an exception while reading it or
                        // building the AIResponse falls into the catch below.
                        aiResponseListener.onResponse(AIResponse(string))
                    } catch (e: Exception) {
                        PLAYER.start()
                        aiResponseListener.onError("返回数据解析出错", e)
                    }
                } else {
                    PLAYER.start()
                    aiResponseListener.onError("网络请求失败（返回码为${response.code()})", null)
                }
                response.body()?.close()
            }
        })
    }

    fun verifyDevice(name: String, mac: String, callBack: Callback) {
        Log.e("zmz","开始验证设备----name="+name+"-----mac="+mac)
        // The body is built as a plain JSONObject rather than through a request builder.
        // Configs.DEVICE_ID identifies this install alongside the Bluetooth name and MAC.
        val json = JSONObject()
        json.put("device_id", Configs.DEVICE_ID)
        json.put("address", mac)
        json.put("name", name)
        json.put("ostype", "Android")
        json.put("phonemodel", Build.MODEL)
        json.put("company", "examplecorp")
        val request = Request.Builder()
                .url(Configs.UPLOAD_BLUETOOTH_URL)
                .post(RequestBody.create(MEDIA_TYPE_JSON, json.toString()))
                .build()
        // The caller's Callback receives the raw response, so reading and closing it is left to
        // the caller.
        client.newCall(request).enqueue(callBack)
    }
}
