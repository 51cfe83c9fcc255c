package com.solviza.tim.hxy.bean;

/** How far the upload or download of a message's file is (progress of max), and whether it is done. */
public class ProgressEvent {

    private final String msgId;
    private long progress;
    private long max;
    private boolean complete;

    public ProgressEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
