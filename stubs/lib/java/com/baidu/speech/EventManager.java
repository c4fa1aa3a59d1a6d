// Stand-in for the Baidu speech SDK, which no registry serves: the "asr" recognition engine. What the
// user "said" is read from the system property stubs.asr.said on each asr.start; unset or blank means
// silence. Events reach the listeners on the main looper, one every STEP_MS: asr.ready, then for
// speech asr.begin, per character an asr.volume and an asr.partial (partial_result) with the text
// heard so far, asr.end, a final asr.partial (final_result) and asr.finish (error 0); for silence a
// few quiet asr.volume and asr.finish with error 3 "VAD detect no speech". asr.stop skips the
// remaining volume and partial events and delivers the rest at once; asr.cancel drops everything,
// ends the session with asr.finish (error 0, no result) and answers asr.cancel.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventManager {
    public static final String SAID_PROPERTY = "stubs.asr.said";
    private static final int STEP_MS = 100;
    private static final int SILENT_STEPS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    // Each entry is {name, params, "skippable"}: skippable entries are dropped by asr.stop.
    private final ArrayDeque<String[]> pending = new ArrayDeque<>();
    private boolean running;
    private boolean stopping;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            String[] event = pending.poll();
            if (event == null) {
                return;
            }
            if (event[0].equals("asr.finish")) {
                running = false;
            }
            deliver(event[0], event[1]);
            if (!pending.isEmpty()) {
                handler.postDelayed(this, stopping ? 0 : STEP_MS);
            }
        }
    };

    EventManager() {
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.start":
                handler.removeCallbacks(step);
                pending.clear();
                stopping = false;
                running = true;
                plan(System.getProperty(SAID_PROPERTY, "").trim());
                handler.post(step);
                break;
            case "asr.stop":
                if (running) {
                    stopping = true;
                    for (Iterator<String[]> it = pending.iterator(); it.hasNext(); ) {
                        if (it.next()[2] != null) {
                            it.remove();
                        }
                    }
                    handler.removeCallbacks(step);
                    handler.post(step);
                }
                break;
            case "asr.cancel":
                handler.removeCallbacks(step);
                pending.clear();
                final boolean wasRunning = running;
                running = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasRunning) {
                            deliver("asr.finish", finish(0, "Speech Recognize canceled"));
                        }
                        deliver("asr.cancel", null);
                    }
                });
                break;
        }
    }

    private void plan(String said) {
        add("asr.ready", null, false);
        if (said.isEmpty()) {
            for (int i = 0; i < SILENT_STEPS; i++) {
                add("asr.volume", volume(i % 3), true);
            }
            add("asr.finish", finish(3, "VAD detect no speech"), false);
            return;
        }
        add("asr.begin", null, false);
        for (int i = 1; i <= said.length(); i++) {
            add("asr.volume", volume(40 + said.charAt(i - 1) % 50), true);
            add("asr.partial", result(said.substring(0, i), "partial_result"), true);
        }
        add("asr.end", null, false);
        add("asr.partial", result(said, "final_result"), false);
        add("asr.finish", finish(0, "Speech Recognize success."), false);
    }

    private void add(String name, String params, boolean skippable) {
        pending.add(new String[]{name, params, skippable ? "skippable" : null});
    }

    private void deliver(String name, String params) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(name, params, null, 0, 0);
        }
    }

    private static String volume(int percent) {
        return json("volume-percent", percent, "volume", percent * 100);
    }

    private static String result(String text, String type) {
        return json("results_recognition", new JSONArray().put(text), "result_type", type);
    }

    private static String finish(int error, String desc) {
        return json("error", error, "desc", desc);
    }

    private static String json(String key1, Object value1, String key2, Object value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
