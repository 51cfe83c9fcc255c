package org.sytavik.wbpalmstar.engine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.sytavik.wbpalmstar.engine.universalex.PluginRegistry;

/**
 * Stand-in for the engine's main activity. The engine would show the widget's pages here; the
 * stand-in shows the app's name and hands its life-cycle to each plug-in's static hooks.
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setText(getApplicationInfo().loadLabel(getPackageManager()));
        page.setTextSize(24);
        page.setPadding(32, 32, 32, 32);
        setContentView(page);
        PluginRegistry.callHook("onActivityCreate", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginRegistry.callHook("onActivityStart", this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginRegistry.callHook("onActivityReStart", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginRegistry.callHook("onActivityResume", this);
    }

    @Override
    protected void onPause() {
        PluginRegistry.callHook("onActivityPause", this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        PluginRegistry.callHook("onActivityStop", this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PluginRegistry.callHook("onActivityDestroy", this);
        super.onDestroy();
    }
}
