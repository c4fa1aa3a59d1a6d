// Stand-in for the Baidu speech SDK, which no registry serves: the class of recognizer option keys,
// which the app extends; the app reads none of its keys yet.
package com.baidu.speech.asr;

public class SpeechConstant {
}
