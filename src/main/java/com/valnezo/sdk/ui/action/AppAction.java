package com.valnezo.sdk.ui.action;

import android.app.Activity;

import com.valnezo.sdk.openurl.AppLauncher;

/**
 * Opens an app by its link, or the store page after "dtappurldt" when no app answers.
 */
public class AppAction extends Action {
    private final String appInfo;

    public AppAction(Activity activity, String eventId, String renderId, String appInfo) {
        super(activity, eventId, renderId);
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        AppLauncher.launchApp(activity, appInfo, eventId, renderId);
    }
}
