package com.valnezo.sdk.ui.action;

import android.app.Activity;
import android.util.Log;

import com.valnezo.base.net.api.model.PopupData;

/**
 * A promotion popup. Plain: promotions are the emoji vendor's ads, which are not rebuilt, and the
 * popup window (com.valnezo.sdk.popup.ItemPopupWindow) stays out of the build; running it only logs.
 */
public class PopupAction extends Action {
    private final String actionId;

    public PopupAction(Activity activity, PopupData popupInfo, String eventId, String actionId, String triggerId, String renderId) {
        super(activity, eventId, renderId);
        this.actionId = actionId;
    }

    @Override
    public void run() {
        Log.i("PopupAction", "promotion popup " + eventId + "/" + actionId + " not shown");
    }
}
