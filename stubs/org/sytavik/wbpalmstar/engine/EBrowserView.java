package org.sytavik.wbpalmstar.engine;

import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * Stand-in for the engine's browser view (a window of the web container). It holds the widget it
 * shows and hands each script that a plug-in sends to the page on to its listener.
 */
public class EBrowserView {

    public interface ScriptListener {
        void onScript(String line);
    }

    private final String mName;
    private final WWidgetData mWidget;
    private final ScriptListener mListener;

    public EBrowserView(String name, WWidgetData widget, ScriptListener listener) {
        mName = name;
        mWidget = widget;
        mListener = listener;
    }

    public WWidgetData getCurrentWidget() {
        return mWidget;
    }

    public String getName() {
        return mName;
    }

    public String getWindowName() {
        return mName;
    }

    public String getCurrentUrl() {
        return mWidget.m_indexUrl;
    }

    public String getQuery() {
        return "";
    }

    public String getWidgetPath() {
        return mWidget.m_widgetPath;
    }

    public void addScript(String line) {
        mListener.onScript(line);
    }
}
