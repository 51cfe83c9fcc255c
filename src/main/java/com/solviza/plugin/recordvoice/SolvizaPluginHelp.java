/*
 * Keeps process-wide references to the registered record-voice plugin and its browser view.
 * EUExRecordVoice fills both once; either getter returns null before that.
 */
package com.solviza.plugin.recordvoice;

import org.sytavik.wbpalmstar.engine.EBrowserView;

/**
 * @desc SolvizaPluginHelp
 */
public class SolvizaPluginHelp {

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static SolvizaPluginHelp help = new SolvizaPluginHelp();
    private EUExRecordVoice plugin;
    private EBrowserView eBrowserView;

    private SolvizaPluginHelp() {
    }


    public static SolvizaPluginHelp getInstance() {
        return help;
    }

    public void setPlugin(EUExRecordVoice plugin) {
        this.plugin = plugin;
    }

    public EUExRecordVoice getPlugin() {
        return plugin;
    }

    public EBrowserView getBrowserView() {
        return eBrowserView;
    }

    public void setBrowserView(EBrowserView eBrowserView) {
        this.eBrowserView = eBrowserView;
    }

}
