package com.valnezo.base.net.api.model;

/**
 * The content of a promotion popup. Its members come with the popup window
 * (com.valnezo.sdk.popup.ItemPopupWindow), which stays out of the build.
 */
public class PopupData {
}
