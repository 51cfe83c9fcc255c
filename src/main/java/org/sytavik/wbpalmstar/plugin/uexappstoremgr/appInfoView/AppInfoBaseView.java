package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A page of the app detail: its content is rootView; it is told when it becomes visible. */
public class AppInfoBaseView extends FrameLayout {

    public View rootView;
    private boolean mVisibleToUser;

    public AppInfoBaseView(Context context) {
        super(context);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mVisibleToUser = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mVisibleToUser;
    }
}
