/*
 * Builds the JSON body for album queries. buildAlbumRequest sets the optional filters on a new
 * builder and calls build(), which writes only the non-null ones.
 */
package com.daldedor.storyteller.network

import okhttp3.RequestBody

import org.json.JSONObject

class AlbumRequestBuilder {
    private val json = JSONObject()

    /**
     * 页码。第几页。
     */
    var page:Int? =null
    /**
     * 根据type 分类查询
     */
    var type:String? = null

    /**
     * 分页大小
     */
    var page_size:Int? = null

    /**
     * 专辑id
     */
    var album_id:String? = null


    /**
     * Unset filters are left out of the JSON rather than written as null.
     */
    fun build(): RequestBody {
        if (page != null){
            json.put("page",page!!)
        }
        if (type != null){
            json.put("type",type!!)
        }
        if (page_size != null){
            json.put("page_size",page_size!!)
        }
        if (album_id != null){
            json.put("album_id",album_id!!)
        }
        // The body uses HttpAgent.MEDIA_TYPE_JSON; for example, page = 1 with everything else
        // unset sends {"page":1}.
        return RequestBody.create(
            HttpAgent.MEDIA_TYPE_JSON, json.toString())
    }

}

inline fun buildAlbumRequest(block: AlbumRequestBuilder.() -> Unit):
        RequestBody = AlbumRequestBuilder().apply(block).build()
