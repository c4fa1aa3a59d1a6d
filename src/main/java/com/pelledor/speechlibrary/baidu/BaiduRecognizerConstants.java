/*
 * Reuses the Baidu SDK's SpeechConstant values unchanged through inheritance.
 */
package com.pelledor.speechlibrary.baidu;

import com.baidu.speech.asr.SpeechConstant;

public class BaiduRecognizerConstants extends SpeechConstant {
}
