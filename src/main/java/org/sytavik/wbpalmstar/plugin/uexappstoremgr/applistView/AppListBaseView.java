package org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView;

import android.content.Context;
import android.widget.RelativeLayout;

/** A store screen shown as a view in the page's window. */
public class AppListBaseView extends RelativeLayout {

    protected Context mContext;

    public AppListBaseView(Context context) {
        super(context);
        mContext = context;
    }

    /** Shows the locally kept data again; a screen with such data overrides it. */
    public void refreshLocalData() {
    }

    /** The window came to the front again. */
    public void onResume() {
    }
}
