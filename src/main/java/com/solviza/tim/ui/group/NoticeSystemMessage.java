package com.solviza.tim.ui.group;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * The text and parties of a group notice as the notice list shows it; its kind is the ordinal of
 * the SDK's message type, as insertNoticeMessage records it.
 */
public class NoticeSystemMessage extends DemoGroupNotice {

    public NoticeSystemMessage(ECGroupNoticeMessage.ECGroupMessageType type) {
        super(type.ordinal());
    }
}
