package com.elvimex.recordvoice.core;

/**
 * Receives the path of a finished recording.
 */
public interface RecordVoiceResultListener {

    void result(String path);
}
