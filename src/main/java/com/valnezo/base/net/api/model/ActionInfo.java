package com.valnezo.base.net.api.model;

/**
 * What a promotion does when clicked: type "popup", "video", "page" or "app", with the matching
 * field set.
 */
public class ActionInfo {
    public String type;
    public PopupData popupInfo;
    /** The video's address. */
    public String videoInfo;
    public String pageUrl;
    /** The app link, optionally followed by "dtappurldt" and a store address (see AppLauncher). */
    public String appInfo;
}
