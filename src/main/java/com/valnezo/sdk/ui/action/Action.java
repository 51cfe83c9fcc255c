package com.valnezo.sdk.ui.action;

import android.app.Activity;

/**
 * An action a promotion starts on a click (see ActionOpener); Analytics.runAction runs it.
 */
public abstract class Action {
    protected final Activity activity;
    protected final String eventId;
    protected final String renderId;

    protected Action(Activity activity, String eventId, String renderId) {
        this.activity = activity;
        this.eventId = eventId;
        this.renderId = renderId;
    }

    public abstract void run();
}
