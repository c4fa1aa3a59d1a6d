// Stand-in for the Baidu speech synthesis SDK, which no registry serves: an error reported to the listener.
package com.baidu.tts.client;

public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
