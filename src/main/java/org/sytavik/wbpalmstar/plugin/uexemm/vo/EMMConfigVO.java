package org.sytavik.wbpalmstar.plugin.uexemm.vo;

/** EMM settings read from widget/config.xml (EMMConfigManager); defaults when it says nothing. */
public class EMMConfigVO {
    public String baiduLocationAK = "";
    public boolean isAutoStartReport = true;
    public boolean isShowUpgradeAuto = true;
    public boolean isShowUpgradeManual = true;
    public boolean isRealTimePatchUpdate = false;
    public boolean isExitApp = false;
}
