/*
 * Holds the string keys and values used to configure BaiduSpeechSynthesizer, along with SDK error
 * codes. The constructor reads and removes APP_ID, APP_KEY, SECRET and PARAM_TTS_MODE from the
 * params map, and hands every other key in that map to the SDK's setParam unchanged. Apart from
 * those four library strings, the values are copied from fields of the SDK's SpeechSynthesizer and
 * TtsMode, so callers can configure it without referring to SDK classes.
 */
package com.pelledor.speechlibrary.baidu

object BaiduSynthesizerConstants {
    /**
     * These four are const strings that belong to this library; the constructor removes them from
     * the map before the setParam loop, so they never reach the SDK as parameters.
     */
    const val APP_ID = "app_id"
    const val APP_KEY = "app_key"
    const val SECRET = "secret"

    const val PARAM_TTS_MODE = "tts_mode"
    /**
     * Built from the enum's toString. The constructor compares the tts_mode entry with these
     * strings, and any other value, or no value at all, selects ONLINE.
     */
    val TTS_MODE_ONLINE: String = com.baidu.tts.client.TtsMode.ONLINE.toString()
    val TTS_MODE_MIX: String = com.baidu.tts.client.TtsMode.MIX.toString()

    /**
     * These are plain vals read from the SDK class when this object is first used, not
     * compile-time constants, so they cannot appear in annotations or const declarations. Error
     * codes passed to the listener's onError can be compared with them.
     */
    val ERROR_QUEUE_IS_FULL: Int = com.baidu.tts.client.SpeechSynthesizer.ERROR_QUEUE_IS_FULL

    val ERROR_LIST_IS_TOO_LONG: Int = com.baidu.tts.client.SpeechSynthesizer.ERROR_LIST_IS_TOO_LONG

    val ERROR_TEXT_IS_EMPTY: Int = com.baidu.tts.client.SpeechSynthesizer.ERROR_TEXT_IS_EMPTY

    val ERROR_TEXT_IS_TOO_LONG: Int = com.baidu.tts.client.SpeechSynthesizer.ERROR_TEXT_IS_TOO_LONG

    val ERROR_TEXT_ENCODE_IS_WRONG: Int = com.baidu.tts.client.SpeechSynthesizer.ERROR_TEXT_ENCODE_IS_WRONG

    val ERROR_APP_ID_IS_INVALID: Int = com.baidu.tts.client.SpeechSynthesizer.ERROR_APP_ID_IS_INVALID

    /**
     * Parameter keys: put one in the params map with a string value, and the constructor forwards
     * the pair to setParam once during construction. Changing the map afterwards has no effect.
     */
    val PARAM_SPEED: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_SPEED

    val PARAM_PITCH: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_PITCH

    val PARAM_VOLUME: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_VOLUME

    val PARAM_SPEC: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_SPEC

    val PARAM_TTS_TEXT_MODEL_FILE: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE

    val PARAM_TTS_SPEECH_MODEL_FILE: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE

    val PARAM_TTS_LICENCE_FILE: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_TTS_LICENCE_FILE

    val PARAM_VOCODER_OPTIM_LEVEL: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_VOCODER_OPTIM_LEVEL

    val PARAM_CUSTOM_SYNTH: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_CUSTOM_SYNTH

    val PARAM_OPEN_XML: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_OPEN_XML

    val PARAM_PRODUCT_ID: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_PRODUCT_ID

    val PARAM_LANGUAGE: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_LANGUAGE

    val PARAM_AUDIO_ENCODE: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_AUDIO_ENCODE

    val PARAM_AUDIO_RATE: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_AUDIO_RATE

    val PARAM_SPEAKER: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_SPEAKER

    /**
     * The MIX_MODE_ strings that follow are values rather than keys, and they go in the map as the
     * value of an entry such as PARAM_MIX_MODE.
     */
    val PARAM_MIX_MODE: String = com.baidu.tts.client.SpeechSynthesizer.PARAM_MIX_MODE

    val MIX_MODE_DEFAULT: String = com.baidu.tts.client.SpeechSynthesizer.MIX_MODE_DEFAULT

    val MIX_MODE_HIGH_SPEED_NETWORK: String = com.baidu.tts.client.SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK

    val MIX_MODE_HIGH_SPEED_SYNTHESIZE: String = com.baidu.tts.client.SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE

    val MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI: String = com.baidu.tts.client.SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI

    /**
     * Language values rather than keys, for use as the value of a map entry.
     */
    val LANGUAGE_ZH: String = com.baidu.tts.client.SpeechSynthesizer.LANGUAGE_ZH

    val LANGUAGE_EN: String = com.baidu.tts.client.SpeechSynthesizer.LANGUAGE_EN

    /**
     * Text encoding values. speak always passes a String to the SDK and uses GBK only to measure
     * and split the text, whichever of these is configured.
     */
    val TEXT_ENCODE_GBK: String = com.baidu.tts.client.SpeechSynthesizer.TEXT_ENCODE_GBK

    val TEXT_ENCODE_BIG5: String = com.baidu.tts.client.SpeechSynthesizer.TEXT_ENCODE_BIG5

    val TEXT_ENCODE_UTF8: String = com.baidu.tts.client.SpeechSynthesizer.TEXT_ENCODE_UTF8

    /**
     * Audio encoding and bitrate values are plain strings sent through setParam, and nothing here
     * checks that a bitrate matches the chosen encoding.
     */
    val AUDIO_ENCODE_BV: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_ENCODE_BV

    val AUDIO_ENCODE_AMR: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_ENCODE_AMR

    val AUDIO_ENCODE_OPUS: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_ENCODE_OPUS

    val AUDIO_BITRATE_BV_16K: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_BV_16K

    val AUDIO_BITRATE_AMR_6K6: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_6K6

    val AUDIO_BITRATE_AMR_8K85: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_8K85

    val AUDIO_BITRATE_AMR_12K65: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_12K65

    val AUDIO_BITRATE_AMR_14K25: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_14K25

    val AUDIO_BITRATE_AMR_15K85: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85

    val AUDIO_BITRATE_AMR_18K25: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_18K25

    val AUDIO_BITRATE_AMR_19K85: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_19K85

    val AUDIO_BITRATE_AMR_23K05: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_23K05

    val AUDIO_BITRATE_AMR_23K85: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_AMR_23K85

    val AUDIO_BITRATE_OPUS_8K: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_OPUS_8K

    val AUDIO_BITRATE_OPUS_16K: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_OPUS_16K

    val AUDIO_BITRATE_OPUS_18K: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_OPUS_18K

    val AUDIO_BITRATE_OPUS_20K: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_OPUS_20K

    val AUDIO_BITRATE_OPUS_24K: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_OPUS_24K

    val AUDIO_BITRATE_OPUS_32K: String = com.baidu.tts.client.SpeechSynthesizer.AUDIO_BITRATE_OPUS_32K
}
