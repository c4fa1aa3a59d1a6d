// Stand-in for the Baidu speech synthesis SDK, which no registry serves. auth is the SDK's cloud
// credential check: there is no credential server here, so it always refuses. speak produces no
// sound: it queues the utterance and "speaks" it at CHAR_MS per character on the main looper,
// reporting onSynthesizeStart, onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged (characters
// spoken) and onSpeechFinish in turn; an utterance without an id gets a generated one. Calls return 0
// on success or one of the ERROR_ codes.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.nio.charset.Charset;
import java.util.ArrayDeque;

public class SpeechSynthesizer {
    public static final int ERROR_QUEUE_IS_FULL = -101;
    public static final int ERROR_LIST_IS_TOO_LONG = -102;
    public static final int ERROR_TEXT_IS_EMPTY = -103;
    public static final int ERROR_TEXT_IS_TOO_LONG = -104;
    public static final int ERROR_TEXT_ENCODE_IS_WRONG = -105;
    public static final int ERROR_APP_ID_IS_INVALID = -106;

    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEC = "spec";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String PARAM_TTS_LICENCE_FILE = "licence_file";
    public static final String PARAM_VOCODER_OPTIM_LEVEL = "vocoder_optim_level";
    public static final String PARAM_CUSTOM_SYNTH = "custom_synth";
    public static final String PARAM_OPEN_XML = "open_xml";
    public static final String PARAM_PRODUCT_ID = "product_id";
    public static final String PARAM_LANGUAGE = "language";
    public static final String PARAM_AUDIO_ENCODE = "audio_encode";
    public static final String PARAM_AUDIO_RATE = "audio_rate";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";

    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";
    public static final String TEXT_ENCODE_GBK = "GBK";
    public static final String TEXT_ENCODE_BIG5 = "Big5";
    public static final String TEXT_ENCODE_UTF8 = "UTF-8";
    public static final String AUDIO_ENCODE_BV = "bv";
    public static final String AUDIO_ENCODE_AMR = "amr";
    public static final String AUDIO_ENCODE_OPUS = "opus";
    public static final String AUDIO_BITRATE_BV_16K = "16000";
    public static final String AUDIO_BITRATE_AMR_6K6 = "6600";
    public static final String AUDIO_BITRATE_AMR_8K85 = "8850";
    public static final String AUDIO_BITRATE_AMR_12K65 = "12650";
    public static final String AUDIO_BITRATE_AMR_14K25 = "14250";
    public static final String AUDIO_BITRATE_AMR_15K85 = "15850";
    public static final String AUDIO_BITRATE_AMR_18K25 = "18250";
    public static final String AUDIO_BITRATE_AMR_19K85 = "19850";
    public static final String AUDIO_BITRATE_AMR_23K05 = "23050";
    public static final String AUDIO_BITRATE_AMR_23K85 = "23850";
    public static final String AUDIO_BITRATE_OPUS_8K = "8000";
    public static final String AUDIO_BITRATE_OPUS_16K = "16000";
    public static final String AUDIO_BITRATE_OPUS_18K = "18000";
    public static final String AUDIO_BITRATE_OPUS_20K = "20000";
    public static final String AUDIO_BITRATE_OPUS_24K = "24000";
    public static final String AUDIO_BITRATE_OPUS_32K = "32000";

    private static final int CHAR_MS = 100;
    private static final int MAX_TEXT_BYTES = 1024;
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    // Queued utterances as {id, text}; the head is the one being spoken.
    private final ArrayDeque<String[]> queue = new ArrayDeque<>();
    private int spoken;
    private int nextId;
    private boolean paused;
    private String appId;
    private SpeechSynthesizerListener listener;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            String[] utterance = queue.peek();
            if (utterance == null) {
                return;
            }
            String id = utterance[0];
            if (spoken == 0) {
                listener.onSynthesizeStart(id);
                listener.onSynthesizeFinish(id);
                listener.onSpeechStart(id);
            }
            if (spoken < utterance[1].length()) {
                spoken++;
                listener.onSpeechProgressChanged(id, spoken);
                handler.postDelayed(this, CHAR_MS);
                return;
            }
            queue.poll();
            spoken = 0;
            listener.onSpeechFinish(id);
            if (!queue.isEmpty()) {
                handler.post(this);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    /** Nothing here needs the context: no sound is produced. */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    /** Only the cloud could check the key pair, see auth. */
    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /** The options shape the sound, which is not produced, so they are accepted and unused. */
    public int setParam(String key, String value) {
        return 0;
    }

    /** The credentials can only be checked by the SDK maker's cloud, which is not reachable: refused. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError(ERROR_APP_ID_IS_INVALID,
                "auth refused: app id " + appId + " could not be verified for " + mode));
    }

    /** A fresh engine: nothing queued or paused from an earlier one. */
    public int initTts(TtsMode mode) {
        paused = false;
        return stop();
    }

    public int speak(String text, String utteranceId) {
        if (text == null || text.isEmpty()) {
            return ERROR_TEXT_IS_EMPTY;
        }
        if (text.getBytes(Charset.forName("GBK")).length > MAX_TEXT_BYTES) {
            return ERROR_TEXT_IS_TOO_LONG;
        }
        queue.add(new String[]{utteranceId != null ? utteranceId : "utterance-" + nextId++, text});
        if (queue.size() == 1 && !paused) {
            handler.post(step);
        }
        return 0;
    }

    public int pause() {
        paused = true;
        handler.removeCallbacks(step);
        return 0;
    }

    public int resume() {
        if (paused && !queue.isEmpty()) {
            handler.post(step);
        }
        paused = false;
        return 0;
    }

    /** Drops the queue; the interrupted utterance reports no finish. */
    public int stop() {
        handler.removeCallbacks(step);
        queue.clear();
        spoken = 0;
        return 0;
    }

    public int release() {
        return stop();
    }

    /** No sound is produced, so there is no volume or stream to set. */
    public int setStereoVolume(float left, float right) {
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        return 0;
    }

    public static class AuthInfo {
        private final TtsError ttsError;

        AuthInfo(TtsError ttsError) {
            this.ttsError = ttsError;
        }

        public boolean isSuccess() {
            return ttsError == null;
        }

        public TtsError getTtsError() {
            return ttsError;
        }
    }

    public static class TtsError {
        private final int code;
        private final String detailMessage;

        TtsError(int code, String detailMessage) {
            this.code = code;
            this.detailMessage = detailMessage;
        }

        public int getCode() {
            return code;
        }

        public String getDetailMessage() {
            return detailMessage;
        }
    }
}
