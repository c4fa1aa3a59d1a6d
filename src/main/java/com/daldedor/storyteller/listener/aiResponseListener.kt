/*
 * Turns a parsed AI reply into chat messages and, for music or FM replies, a new playlist. Replies
 * with code 0 are routed by service number. Chat services add their tts text as a message, the
 * three media services rebuild the default playlist from the data array and announce it, and any
 * other service gets an unsupported-domain message. Non-zero codes and request failures go through
 * onError, which picks a message by comparing the detail string.
 */
package com.daldedor.storyteller.listener

import android.util.Log

import com.daldedor.storyteller.LOGGER
import com.daldedor.storyteller.States
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.dataobject.AlbumTrack
import com.daldedor.storyteller.dataobject.Msg
import com.daldedor.storyteller.dataobject.MsgListAgent
import com.daldedor.storyteller.dataobject.PlaylistAgent

object aiResponseListener {

    /** 直接以文本回复的领域编号 */
    private val CHAT_SERVICES = listOf(
        30000, 30003, 30004, 30005, 30007, 30008, 30009, 30010,
        30011, 30012, 30014, 30015, 30016, 39018
    )


    fun onResponse(response: AIResponse) {
        if (response.code == 0) {
            Log.e("zmz", "--response.service=${response.service}--${response.json}")

            if (response.service in CHAT_SERVICES) {
                var tts = response.tts
                // Every "<br>" is removed from the chat text, so "hi<br>there" becomes "hithere".
                if (tts.contains("<br>")) {
                    tts = tts.replace("<br>", "")
                }
                MsgListAgent.addMsg(
                    Msg(tts, false)
                )
            } else if (response.service == 30006 || response.service == 30013 || response.service == 31002) {
                // Media services expect a data array; an empty one gets a not-found message,
                // worded for songs under 30006 and for FM under the other two.
                val songNum = response.data!!.length()
                if (songNum == 0) {
                    MsgListAgent.addMsg(
                        Msg(
                            if (response.service == 30006) "很抱歉，没有找到相应歌曲" else "很抱歉，没有找到相应FM",
                            false
                        )
                    )
                } else {
                    val songs = ArrayList<AlbumTrack>()
                    for (i in 0 until songNum) {
                        val song = response.data.optJSONObject(i)
                        // Entries that are not objects are skipped, so songs can hold fewer than
                        // songNum tracks.
                        song?.let {
                            val name = song.optString("songName", "未知歌曲")
                            val artist = song.optString("artist")
                            val url = song.optString("musicUrl", "")
                            val albumName = song.optString("album", "未知专辑")
                            // Each track is wrapped in a fixed music album with the reply's album
                            // name and a 00:00 duration.
                            val album = Album("音乐", albumName, "", "")
                            val track = AlbumTrack(name, artist, url, "00:00", album)
                            songs.add(track)
                        }
                    }
                    // Order matters: switch to the default list, empty it and reset the position
                    // and player flags before inserting at index 0. Clearing States.prepared keeps
                    // audioPlayerStateListener.onCompleted from calling playNext until the next
                    // onPrepared.
                    PlaylistAgent.setCurrentList("默认列表")
                    PlaylistAgent.currentList.clearList()
                    PlaylistAgent.currentTrackPosition = 0
                    States.prepared = false
                    States.userPause = false
                    PlaylistAgent.currentList.addTracks(0, songs)

                    Log.e("测试", "songs："+songs[0].url)

                    var tts = response.tts
                    if (tts.contains("<br>")) {
                        tts = tts.replace("<br>", "")
                        Log.e("zmz", "------------有br-------------")
                    }
                    // For song replies the message names the first track, while FM replies reuse
                    // the cleaned tts; the message is added with the id "speak_id_music".
                    MsgListAgent.addMsg(
                        Msg(
                            if (response.service == 30006) "播放歌曲：${songs[0].title}" else tts,
                            false
                        ),
                        "speak_id_music"
                    )
                }
            } else {
                MsgListAgent.addMsg(Msg("很抱歉，暂不支持该问答领域", false))
                // Returns early, so the success log below is written only for handled services.
                return LOGGER.e("未支持的领域：" + response.json + "]")
            }
            LOGGER.i("收到AI回复：${response.json}")
        } else {
            onError("返回的code为${response.code}", null)
        }
    }

    fun onError(detail: String, e: Exception?) {
        // The detail is matched by exact string, so only this value shows the network message; any
        // other detail shows the server-error message.
        if (detail == "网络请求失败") {
            MsgListAgent.addMsg(Msg("您的网络好像不是很通畅，请检查您的网络连接", false))
        } else {
            MsgListAgent.addMsg(Msg("很抱歉，我的服务器好像出了点问题，请稍后重试", false))
        }
        LOGGER.e("请求AI后台出错：$detail, $e")
    }
}
