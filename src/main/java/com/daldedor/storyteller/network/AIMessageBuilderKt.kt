package com.daldedor.storyteller.network

import okhttp3.RequestBody

/**
 * Applies block to a fresh builder, so settings never carry over between requests.
 */
inline fun buildAIMessage(block: AIMessageBuilder.() -> Unit):
        RequestBody = AIMessageBuilder().apply(block).build()
