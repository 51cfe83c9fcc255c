package org.sytavik.wbpalmstar.engine.universalex;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.sytavik.wbpalmstar.engine.EBrowserView;

/**
 * Stand-in for the web-container engine's plug-in base class (the engine is a host program that is
 * not in this tree). A plug-in's answers to page script go to its browser view, which hands each on
 * as one line.
 */
public abstract class EUExBase {

    protected Context mContext;
    protected EBrowserView mBrwView;

    public EUExBase(Context context, EBrowserView view) {
        mContext = context;
        mBrwView = view;
    }

    protected abstract boolean clean();

    /** Runs a script in this plug-in's own window. */
    public void onCallback(String js) {
        mBrwView.addScript("onCallback " + js);
    }

    /** Calls the page's callback function {@code id} with the data as arguments. */
    public void callbackToJs(int id, boolean hasNext, Object... data) {
        JSONArray args = new JSONArray();
        for (Object o : data) {
            args.put(o);
        }
        mBrwView.addScript("callbackToJs " + id + " " + hasNext + " " + args);
    }

    /** Runs a script in the named window. */
    public void evaluateScript(String window, int type, String js) {
        mBrwView.addScript("evaluateScript " + window + " " + js);
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }
}
