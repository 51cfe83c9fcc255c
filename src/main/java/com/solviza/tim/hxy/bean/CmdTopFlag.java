/*
 * Groups three strings, newstype, topFlag and sessionId, behind plain getters and setters. The
 * flag stays a string, and nothing here parses or checks its value.
 */
package com.solviza.tim.hxy.bean;

public class CmdTopFlag {
    private String newstype;
    private String topFlag;
    private String sessionId;

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
