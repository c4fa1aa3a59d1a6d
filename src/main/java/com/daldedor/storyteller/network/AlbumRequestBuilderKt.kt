package com.daldedor.storyteller.network

import okhttp3.RequestBody

/**
 * Creates a new builder per call, so no JSON is shared between requests.
 */
inline fun buildAlbumRequest(block: AlbumRequestBuilder.() -> Unit):
        RequestBody = AlbumRequestBuilder().apply(block).build()
