/*
 * Delivers an album-list result: albums with total page and item counts, or a failure detail.
 */
package com.daldedor.storyteller.network

import com.daldedor.storyteller.dataobject.Album

interface AlbumListRequestCallback {

    fun onSuccess( albums: List<Album>, totalPage: Int, totalNum: Int)

    fun onFailure( detail: String, e: java.lang.Exception?)
}
