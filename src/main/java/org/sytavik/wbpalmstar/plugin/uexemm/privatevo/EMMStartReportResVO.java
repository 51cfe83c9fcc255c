package org.sytavik.wbpalmstar.plugin.uexemm.privatevo;

/** The start report's answer: disabled plug-ins (JSON array) and disabled windows (comma list). */
public class EMMStartReportResVO {
    public String widgetPlugins;
    public String widgetWnds;
}
