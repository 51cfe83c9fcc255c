package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;

/**
 * One app of the store (also the shape of an ad, a category, a document title and a review, which
 * the store's answers give in the same lists). Types and states: see AppUtils. newApp: 1 new in the
 * store, 2 update waiting, 3 installed new.
 */
public class AppBean {
    private String id;
    private String appId;
    private String appKey;
    private String appName;
    private String appSize;
    private String certificatesPath;
    private String certificatesPwd;
    private String certificatesUrl;
    private String downloadUrl;
    private String iconLoc;
    private String installPath;
    private String installVersion;
    private String isOMMApp;
    private String mainApp;
    private String maxVersion;
    private String packageName;
    private String wgtAppId;
    private String curVersion;
    private String description;
    private String appType;
    private String indexId;
    private String userName;
    private String evaluteInfo;
    private String starLevel;
    private String time;
    private String linkUrl;
    private String mcmDocumentTitle;
    private String mcmDocumentTitleJsonData;
    private int state;
    private int type;
    private int newApp;
    private int defaultApp;
    private int remainApp;
    private ArrayList<AppTileBean> tilesList = new ArrayList<AppTileBean>();

    /** The apps of the list that are installed on this device. */
    public static List<AppBean> filterInstallApp(Context context, List<AppBean> apps) {
        List<AppBean> installed = new ArrayList<AppBean>();
        if (apps != null) {
            for (AppBean app : apps) {
                if (AppUtils.isAppInstalled(context, app)) {
                    installed.add(app);
                }
            }
        }
        return installed;
    }

    public ArrayList<AppTileBean> getTilesList() {
        return tilesList;
    }

    public void setTilesList(ArrayList<AppTileBean> tilesList) {
        this.tilesList = tilesList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getCertificatesPath() {
        return certificatesPath;
    }

    public void setCertificatesPath(String certificatesPath) {
        this.certificatesPath = certificatesPath;
    }

    public String getCertificatesPwd() {
        return certificatesPwd;
    }

    public void setCertificatesPwd(String certificatesPwd) {
        this.certificatesPwd = certificatesPwd;
    }

    public String getCertificatesUrl() {
        return certificatesUrl;
    }

    public void setCertificatesUrl(String certificatesUrl) {
        this.certificatesUrl = certificatesUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconLoc() {
        return iconLoc;
    }

    public void setIconLoc(String iconLoc) {
        this.iconLoc = iconLoc;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public void setInstallVersion(String installVersion) {
        this.installVersion = installVersion;
    }

    public String getIsOMMApp() {
        return isOMMApp;
    }

    public void setIsOMMApp(String isOMMApp) {
        this.isOMMApp = isOMMApp;
    }

    public String getMainApp() {
        return mainApp;
    }

    public void setMainApp(String mainApp) {
        this.mainApp = mainApp;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getWgtAppId() {
        return wgtAppId;
    }

    public void setWgtAppId(String wgtAppId) {
        this.wgtAppId = wgtAppId;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getMcmDocumentTitle() {
        return mcmDocumentTitle;
    }

    public void setMcmDocumentTitle(String mcmDocumentTitle) {
        this.mcmDocumentTitle = mcmDocumentTitle;
    }

    public String getMcmDocumentTitleJsonData() {
        return mcmDocumentTitleJsonData;
    }

    public void setMcmDocumentTitleJsonData(String mcmDocumentTitleJsonData) {
        this.mcmDocumentTitleJsonData = mcmDocumentTitleJsonData;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNewApp() {
        return newApp;
    }

    public void setNewApp(int newApp) {
        this.newApp = newApp;
    }

    public int getDefaultApp() {
        return defaultApp;
    }

    public void setDefaultApp(int defaultApp) {
        this.defaultApp = defaultApp;
    }

    public int getRemainApp() {
        return remainApp;
    }

    public void setRemainApp(int remainApp) {
        this.remainApp = remainApp;
    }
}
