package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): a pass-through message, handed to the app
 * unshown.
 */
public class XGPushTextMessage {

    private final String content;
    private final String customContent;

    public XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
