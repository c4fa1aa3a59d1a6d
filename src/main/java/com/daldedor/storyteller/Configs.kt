package com.daldedor.storyteller

/**
 * App-wide settings: the device verification state and URL, and the story and local categories.
 */
object Configs {
    /** Set by MainActivity.verifyDevice; BLE scanning starts only once it is true. */
    var ISVERIFY = false

    const val DEVICE_ID = "storyteller-android"

    const val UPLOAD_BLUETOOTH_URL = "http://device.vendor.example/bluetooth/verify/"

    /** Category name to the album server's type. */
    val storyTypes = linkedMapOf("故事" to "story", "儿歌" to "song", "国学" to "guoxue", "英语" to "english", "百科" to "baike")

    val storyCategories = storyTypes.keys.toList()

    val localCategories = listOf("儿歌", "故事", "国学", "英语", "哄睡", "百科")
}
