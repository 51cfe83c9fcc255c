package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): a notification the service has shown.
 */
public class XGPushShowedResult {

    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }
}
