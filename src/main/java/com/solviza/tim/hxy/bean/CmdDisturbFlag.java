/*
 * Groups three strings, newstype, disturbFlag and sessionId, behind plain getters and setters. The
 * flag is kept as a string, and nothing here parses it, checks its range or links it to the
 * session.
 */
package com.solviza.tim.hxy.bean;

public class CmdDisturbFlag {
    private String newstype;
    private String disturbFlag;
    private String sessionId;

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getDisturbFlag() {
        return disturbFlag;
    }

    public void setDisturbFlag(String disturbFlag) {
        this.disturbFlag = disturbFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
