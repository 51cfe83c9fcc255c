package com.solviza.tim.hxy.bean;

import com.solviza.tim.ui.chatting.model.Conversation;

import java.util.List;

/** The sessions the user chose to forward messages to. */
public class ForwardMsgEvent {

    private final List<Conversation> conversations;

    public ForwardMsgEvent(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }
}
