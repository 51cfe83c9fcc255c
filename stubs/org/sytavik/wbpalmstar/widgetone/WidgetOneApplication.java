package org.sytavik.wbpalmstar.widgetone;

import android.app.Application;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.engine.universalex.PluginRegistry;

/**
 * Stand-in for the engine's application class: it readies the resource look-up and hands the
 * application to each plug-in's onApplicationCreate.
 */
public class WidgetOneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EUExUtil.init(this);
        PluginRegistry.callHook("onApplicationCreate", this);
    }
}
