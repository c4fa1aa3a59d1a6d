// Stand-in for the Baidu speech synthesis SDK, which no registry serves: the synthesis modes.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
