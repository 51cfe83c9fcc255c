package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

/** An update that EMM's start check offers: the new version, its package and its gray strategy. */
public class EMMStartUpVO {
    private String strategyId;
    private String newVersion;
    private String downloadUrl;

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
