// Stand-in for the Baidu speech SDK, which no registry serves: creates the "asr" recognition engine.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    /** Only the "asr" engine exists here; any other name gives null. */
    public static EventManager create(Context context, String name) {
        return "asr".equals(name) ? new EventManager() : null;
    }
}
