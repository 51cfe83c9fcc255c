/*
 * Process-wide eager singleton holding one plugin and its browser view, so static hooks and the
 * broadcast receiver can reach a page. Both fields stay null until the plugin constructor sets
 * them, so callers check getPlugin for null.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import org.sytavik.wbpalmstar.engine.EBrowserView;

public class SolvizaPluginHelp {
    private static SolvizaPluginHelp help = new SolvizaPluginHelp();
    private EUExSolvizaXGPushPlugin plugin;
    private EBrowserView eBrowserView;

    private SolvizaPluginHelp(){}

    public static SolvizaPluginHelp getInstance(){
        return help;
    }

    public void setPlugin(EUExSolvizaXGPushPlugin plugin){
        this.plugin = plugin;
    }

    public EUExSolvizaXGPushPlugin getPlugin(){
        return plugin;
    }

    public EBrowserView geteBrowserView() {
        return eBrowserView;
    }

    public void seteBrowserView(EBrowserView eBrowserView) {
        this.eBrowserView = eBrowserView;
    }
}
