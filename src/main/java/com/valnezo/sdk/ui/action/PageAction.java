package com.valnezo.sdk.ui.action;

import android.app.Activity;

import com.ixdetec.bqmmsdk.manager.SdkManager;

/**
 * Opens a web page.
 */
public class PageAction extends Action {
    private final String pageUrl;

    public PageAction(Activity activity, String eventId, String renderId, String pageUrl) {
        super(activity, eventId, renderId);
        this.pageUrl = pageUrl;
    }

    @Override
    public void run() {
        SdkManager.getInstance().openUrl(activity, pageUrl);
    }
}
