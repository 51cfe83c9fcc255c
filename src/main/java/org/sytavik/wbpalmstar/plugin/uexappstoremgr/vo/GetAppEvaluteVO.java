package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

/** A page of reviews: "up" the newest, "down" those older than startIndex. */
public class GetAppEvaluteVO {
    private String appId;
    private String action = "up";
    private String startIndex = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }
}
