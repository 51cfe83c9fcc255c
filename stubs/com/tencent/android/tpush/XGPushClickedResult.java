package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): a notification the user clicked (the stand-in
 * service reports clicks only: action type 0).
 */
public class XGPushClickedResult {

    private final String title;
    private final String content;
    private final String customContent;

    public XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getActionType() {
        return 0;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
