/*
 * Callbacks a bound client supplies to follow each download by message id.
 */
package com.solviza.tim.hxy.util.download;

public interface UpdateProgressListener {
    void start(String msgId);
    void update(String msgId, int process);
    void success(String msgId, String path);
    void error(String msgId);
}
