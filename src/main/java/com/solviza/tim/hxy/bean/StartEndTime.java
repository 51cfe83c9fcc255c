package com.solviza.tim.hxy.bean;

/** A time range of a search filter, in milliseconds; zero or less means unbounded. */
public class StartEndTime {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
