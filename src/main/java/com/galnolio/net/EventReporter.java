package com.galnolio.net;

import android.util.Log;

import org.json.JSONObject;

/**
 * Reports the SDK's events to the vendor, a remote service that is not rebuilt: each event goes to
 * the log with its channel.
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(JSONObject event, int channel) {
        Log.i("EventReporter", channel + " " + event);
    }
}
