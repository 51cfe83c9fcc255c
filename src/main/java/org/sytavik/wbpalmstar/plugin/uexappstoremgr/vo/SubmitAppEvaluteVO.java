package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

/** A review to submit. */
public class SubmitAppEvaluteVO {
    private String appId;
    private String evaluteInfo;
    private String starLevel;
    private String userName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEvaluteInfo() {
        return evaluteInfo;
    }

    public void setEvaluteInfo(String evaluteInfo) {
        this.evaluteInfo = evaluteInfo;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
