/*
 * Delivers an album-content result: an AlbumContent, or a detail message and optional exception.
 */
package com.daldedor.storyteller.network

import com.daldedor.storyteller.dataobject.AlbumContent

interface AlbumContentRequestCallback{
    fun onSuccess(albumContent: AlbumContent)

    fun onFailure(detail: String, e: java.lang.Exception?)
}
