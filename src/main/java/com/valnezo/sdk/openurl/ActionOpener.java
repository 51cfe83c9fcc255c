/*
 * Dispatches an ActionInfo to the matching UI action and records an "open" analytics event, with
 * one render id shared by the action and the event. Each entry point uses the current time in
 * milliseconds when no render id is given, and returns the id it used so callers can reuse it.
 * isActionValid applies the same type-and-payload checks as openAction's branches, so it tells in
 * advance whether openAction will run anything.
 */
package com.valnezo.sdk.openurl;

import android.app.Activity;
import android.text.TextUtils;

import com.valnezo.base.net.api.model.ActionInfo;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.ui.action.AppAction;
import com.valnezo.sdk.ui.action.PageAction;
import com.valnezo.sdk.ui.action.PopupAction;
import com.valnezo.sdk.ui.action.VideoAction;

/**
 * 调用action的控制器
 */
public class ActionOpener {

    /**
     * Records the "open" event without running any action.
     */
    public static String openWithTracking(String eventId, String actionId, String triggerId, String renderid) {
        String realRenderId = orCurrentTime(renderid);

        Analytics.trackEvent(eventId, "open", actionId, triggerId, realRenderId);

        return realRenderId;
    }

    /**
     * At most one branch runs, chosen by type and requiring that type's payload. An unknown type
     * or a missing payload runs and tracks nothing, but the render id is still returned. The popup
     * branch tracks nothing here; it passes actionId and triggerId into the action instead.
     */
    public static String openAction(Activity activity, ActionInfo actionInfo, String eventId, String actionId, String triggerId, String renderid) {
        String realRenderId = orCurrentTime(renderid);

        if (TextUtils.equals(actionInfo.type, "popup") && actionInfo.popupInfo != null) {
            Analytics.runAction(new PopupAction(activity, actionInfo.popupInfo, eventId, actionId, triggerId, realRenderId));
        } else if (TextUtils.equals(actionInfo.type, "video") && actionInfo.videoInfo != null) {
            Analytics.runAction(new VideoAction(activity, eventId, realRenderId, actionInfo.videoInfo));

            Analytics.trackEvent(eventId, "open", actionId, triggerId, realRenderId);
        } else if (TextUtils.equals(actionInfo.type, "page") && !TextUtils.isEmpty(actionInfo.pageUrl)) {
            Analytics.runAction(new PageAction(activity, eventId, realRenderId, actionInfo.pageUrl));

            Analytics.trackEvent(eventId, "open", actionId, triggerId, realRenderId);
        } else if (TextUtils.equals(actionInfo.type, "app") && actionInfo.appInfo != null) {
            Analytics.runAction(new AppAction(activity, eventId, realRenderId, actionInfo.appInfo));

            Analytics.trackEvent(eventId, "open", actionId, triggerId, realRenderId);
        }

        return realRenderId;
    }

    private static String orCurrentTime(String time) {
        if (time == null) {
            time = String.valueOf(System.currentTimeMillis());
        }
        return time;
    }


    public static boolean isActionValid(ActionInfo actionInfo) {
        if (actionInfo == null) {
            return false;
        }

        if (TextUtils.equals(actionInfo.type, "popup")) {
            return actionInfo.popupInfo != null;
        } else if (TextUtils.equals(actionInfo.type, "video")) {
            return actionInfo.videoInfo != null;
        } else if (TextUtils.equals(actionInfo.type, "page")) {
            return !TextUtils.isEmpty(actionInfo.pageUrl);
        } else if (TextUtils.equals(actionInfo.type, "app")) {
            return actionInfo.appInfo != null;
        }

        return false;
    }
}
