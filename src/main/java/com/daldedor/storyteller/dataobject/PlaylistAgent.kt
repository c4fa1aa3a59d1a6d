/*
 * Keeps the in-memory playlists, the current list and the playing position, and turns play-mode
 * rules into calls on the shared player. init must run first: it readies the track and album
 * agents, loads every stored playlist into a name-keyed map, creates any missing built-in list and
 * restores the saved play mode. Track edits go through currentList. playTrack is the only method
 * that starts a url. It releases the player and moves currentTrackPosition first. playNext and
 * playPrevious only choose the position they hand to it.
 */
package com.daldedor.storyteller.dataobject

import android.util.Log
import com.daldedor.storyteller.BOX_STORE
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.PREFERENCE
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.event.PlayerStateEvent
import io.objectbox.Box
import java.util.Comparator
import java.util.Random

object PlaylistAgent{
    const val PLAYMODE_RANDOM = 0
    const val PLAYMODE_ORDERED = 1
    const val PLAYMODE_ORDERED_LOOP = 2
    const val PLAYMODE_SINGLE_LOOP = 3
    const val LIST_DEFAULT = "默认列表"
    const val LIST_FAVORITE = "收藏夹"
    const val LIST_LOCAL = "本地内容"

    /**
     * Every playlist, keyed by its name. It is filled by init and addPlaylist and read with !!, so
     * asking for an unregistered name throws.
     */
    private val mPlaylists = mutableMapOf<String, Playlist>()
    private lateinit var mPlaylistBox: Box<Playlist>
    /**
     * Index into currentList.tracks of the playing track. currentTrack reads it directly, so it
     * has to stay within the list.
     */
    var currentTrackPosition = 0
    /** The playing track was removed at position 0, so the track now there has not been played. */
    private var headTrackRemoved = false
    lateinit var currentList: Playlist
        private set
    var currentListName = LIST_DEFAULT
        /**
         * Swaps currentList only on a real change. mPlaylists[value]!! throws if no list has that
         * name.
         */
        private set(value) {
            if (field != value) {
                currentList = mPlaylists[value]!!
                field = value
            }
        }
    var playMode = PLAYMODE_ORDERED
        set(value) {
            if (field != value) {
                field = value
                // Saved to preferences only when the mode actually changes.
                PREFERENCE.save("PlayMode", value)
            }
        }

    fun getList(listName: String) = mPlaylists[listName]!!

    val currentTrack: PlaylistTrack get() = currentList.tracks[currentTrackPosition]

    /**
     * Gives the icon and label for the current mode. An out-of-range value falls back to the
     * random pair.
     */
    val playModeUI get() = when (playMode) {
        PLAYMODE_RANDOM -> Pair(R.drawable.ic_playmode_random, "随机播放")
        PLAYMODE_ORDERED -> Pair(R.drawable.ic_playmode_ordered, "顺序播放")
        PLAYMODE_ORDERED_LOOP -> Pair(R.drawable.ic_playmode_ordered_loop, "列表循环")
        PLAYMODE_SINGLE_LOOP -> Pair(R.drawable.ic_playmode_single_loop, "单曲循环")
        else -> Pair(R.drawable.ic_playmode_random, "随机播放")
    }

    fun switchPlayMode() {
        // Cycles through the four modes in order. For example, PLAYMODE_SINGLE_LOOP (3) becomes (3
        // + 1) % 4 = 0, which is PLAYMODE_RANDOM.
        playMode = (playMode + 1) % 4
    }

    fun setCurrentList(listName: String) {
        currentListName = listName
    }

    fun init() {
        // The track and album agents are readied before the playlists load. As part of its init,
        // the album agent removes albums that have no tracks.
        PlaylistTrackAgent.init()
        PlaylistAlbumAgent.init()
        mPlaylistBox = BOX_STORE!!.boxFor(Playlist::class.java)
        mPlaylists.clear()
        for (list in mPlaylistBox.all) {
            // Newest tracks first
            list.tracks.setComparator(Comparator { t1, t2 ->
                when {
                    t1.createTime > t2.createTime -> -1
                    t1.createTime == t2.createTime -> 0
                    t1.createTime < t2.createTime -> 1
                    else -> 0
                }
            })
            mPlaylists[list.name] = list
        }
        // Each built-in list is created and stored whenever the store has no list of that name.
        if (!mPlaylists.containsKey(LIST_DEFAULT)) {
            addPlaylist(Playlist(LIST_DEFAULT))
        }
        if (!mPlaylists.containsKey(LIST_FAVORITE)) {
            addPlaylist(Playlist(LIST_FAVORITE))
        }
        if (!mPlaylists.containsKey(LIST_LOCAL)) {
            addPlaylist(Playlist(LIST_LOCAL))
        }
        // Assigned directly because currentListName already starts as LIST_DEFAULT. Its setter
        // would skip the equal value and leave currentList uninitialized.
        currentList = getList(LIST_DEFAULT)
        currentListName = LIST_DEFAULT
        // Read after the lists exist; the setter writes the value back to preferences only when it
        // differs from the initial PLAYMODE_ORDERED.
        playMode = PREFERENCE.getInt("PlayMode", PLAYMODE_ORDERED)
    }

    fun addPlaylist(playlist: Playlist) {
        // Stored before being mapped. A list whose name is already in the map replaces that entry.
        mPlaylistBox.put(playlist)
        mPlaylists[playlist.name] = playlist
    }

    fun addTrack(track: AlbumTrack, index: Int = 0, autoPlay: Boolean = true) {
        // Playback starts only when currentList.addTrack returns true, and then at the index just
        // used.
        if (currentList.addTrack(index, track)) {
            if (autoPlay) {
                playTrack(index)
            }
        }
    }

    fun removeTrack(track: PlaylistTrack) {
        currentList.removeTrack(track)
    }

    fun removeTrack(position: Int) {
        currentList.removeTrack(position)
        // Removing an earlier row moves the playing track up one, so the position follows it.
        if (position == currentTrackPosition) {
            notifyPlayingTrackRemoved()
        } else if (position < currentTrackPosition) {
            currentTrackPosition--
        }
    }

    fun notifyPlayingTrackRemoved() {
        // Stepping back one lets the next playNext land on the track that slid into the removed
        // slot; at position 0 it stays put and the next ordered playNext plays that slot.
        if (currentTrackPosition > 0) {
            currentTrackPosition--
        } else {
            headTrackRemoved = true
        }
        // The player is released while auto-switching is suppressed, then listeners are told the
        // playing track is gone.
        States.disableAutoSwitchTrack = true
        PLAYER.release()
        EVENT_BUS.post(PlayerStateEvent(PlayerStateEvent.CURRENT_TRACK_DELETED))
    }

    fun playTrack(position: Int, userAction: Boolean = true) {
        // Raised only while the old track is released, and only for user actions. It is cleared
        // again before the new url starts.
        States.disableAutoSwitchTrack = userAction
        PLAYER.release()
        States.disableAutoSwitchTrack = false

        currentTrackPosition = position
        // A track is now playing at this position, so a pending head removal no longer applies.
        headTrackRemoved = false
        Log.e("测试", "position：" + position)
        Log.e("测试", "currentList.tracks：" + currentList.tracks[position].url)
        PLAYER.playUrl(currentList.tracks[position].url,true)
    }

    fun playNext(autoSwitch: Boolean): Boolean {
        Log.e("测试", "playMode：" + playMode)
        // Random mode ignores the flag and picks freely. Every other mode, single-loop included,
        // plays row 0 here.
        if (headTrackRemoved && playMode != PLAYMODE_RANDOM && currentList.size > 0) {
            playTrack(0)
            return true
        }
        when (playMode) {
            PLAYMODE_RANDOM -> {
                if (currentList.size > 0) {
                    val random = Random()
                    playTrack(random.nextInt(currentList.size))
                } else return false
            }
            PLAYMODE_ORDERED -> {
                // Stops at the end. With 5 tracks at position 4, 4 >= 4 returns false. An empty
                // list gives 0 >= -1 and also returns false.
                if (currentTrackPosition >= currentList.size - 1) {
                    return false
                }
                playTrack(currentTrackPosition + 1)
            }
            PLAYMODE_ORDERED_LOOP -> {
                // Wraps to the first track; for example, 5 tracks at position 4 go to 0. It
                // returns false only for an empty list.
                if (currentTrackPosition >= currentList.size - 1) {
                    if (currentList.tracks.isNotEmpty()) {
                        playTrack(0)
                    } else return false
                } else {
                    playTrack(currentTrackPosition + 1)
                }
            }
            PLAYMODE_SINGLE_LOOP -> {
                // An automatic switch replays the same track. A user's next advances like ordered
                // mode and stops at the end.
                if (autoSwitch) {
                    if (currentList.size > currentTrackPosition) {
                        playTrack(currentTrackPosition)
                    } else return false
                } else {
                    if (currentTrackPosition >= currentList.size - 1) {
                        return false
                    }
                    playTrack(currentTrackPosition + 1)
                }
            }
        }
        return true
    }

    fun playPrevious(): Boolean {
        when (playMode) {
            PLAYMODE_RANDOM -> {
                if (currentList.size > 0) {
                    val random = Random()
                    playTrack(random.nextInt(currentList.size))
                } else return false
            }
            // Single-loop steps back like ordered mode, and both return false at the first track.
            PLAYMODE_ORDERED, PLAYMODE_SINGLE_LOOP -> {
                if (currentTrackPosition == 0) {
                    return false
                }
                playTrack(currentTrackPosition - 1)
            }
            PLAYMODE_ORDERED_LOOP -> {
                // Wraps to the last track; for example, with 5 tracks, position 0 goes to 4.
                if (currentTrackPosition == 0) {
                    if (currentList.tracks.isNotEmpty()) {
                        playTrack(currentList.size - 1)
                    } else return false
                } else {
                    playTrack(currentTrackPosition - 1)
                }
            }
        }
        return true
    }

    /**
     * False when no stored track has this url, or when its playlists relation is null.
     */
    fun isInPlaylist(trackUrl: String, playlistName: String) =
        PlaylistTrackAgent.find(trackUrl)?.playlists?.any { it.name == playlistName } ?: false

}
