/*
 * Builds event objects and posts them on RxBus.getDefault(). A close event is posted with or
 * without a tag. A forward event carries a list of Conversation, built either from one session id
 * and username or from each OrgMember's login id and name.
 */
package com.solviza.tim.hxy.util.rxbus;

import android.text.TextUtils;

import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.bean.ForwardMsgEvent;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.ui.chatting.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SendEventUtils {

    public static void sendCloseEvent() {
        sendCloseEvent(null);
    }

    public static void sendCloseEvent(String tag) {
        CloseEvent closeEvent = new CloseEvent();
        // A null or empty tag takes the untagged post, so sendCloseEvent() and sendCloseEvent("")
        // behave the same.
        if (TextUtils.isEmpty(tag)) {
            RxBus.getDefault().post(closeEvent);
        } else {
            RxBus.getDefault().post(closeEvent,tag);
        }
    }

    public static void sendForwardMsgEvent(String sessionId, String username) {
        Conversation conversation = new Conversation();
        conversation.setSessionId(sessionId);
        conversation.setUsername(username);

        List<Conversation> conversations = new ArrayList<>();
        conversations.add(conversation);

        RxBus.getDefault().post(new ForwardMsgEvent(conversations));
    }

    public static void sendForwardMsgEvent(List<OrgMember> orgMemberList) {
        // A null or empty list posts nothing, so no event with zero conversations is sent.
        if (orgMemberList == null || orgMemberList.size() < 1) {
            return;
        }

        List<Conversation> conversationList = new ArrayList<>();
        for (OrgMember orgMember : orgMemberList) {
            Conversation conversation = new Conversation();
            // Each member's login id becomes the sessionId. The list gets one Conversation per
            // member, in list order, with duplicates kept.
            conversation.setSessionId(orgMember.getLoginId());
            conversation.setUsername(orgMember.getName());
            conversationList.add(conversation);
        }
        RxBus.getDefault().post(new ForwardMsgEvent(conversationList));
    }

}
