package org.sytavik.wbpalmstar.plugin.uexemm.vo;

/** The widget (app) an EMM report or request speaks for. m_wgtType 0 is the main widget. */
public class EMMWWidgetData {
    public String m_appId;
    public String m_appkey;
    public String m_channelCode;
    public String m_ver;
    public String m_widgetName;
    public int m_wgtType;
    public String[] disablePlugins;
    public String[] disableRootWindows;
    public String[] disableSonWindows;
}
