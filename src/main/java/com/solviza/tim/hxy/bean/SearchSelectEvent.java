package com.solviza.tim.hxy.bean;

import java.util.List;

/** What a picker hands back to a search screen: the chosen senders or conversations (ids). */
public class SearchSelectEvent {

    private List<String> senders;
    private List<String> conversations;

    public List<String> getSenders() {
        return senders;
    }

    public void setSenders(List<String> senders) {
        this.senders = senders;
    }

    public List<String> getConversations() {
        return conversations;
    }

    public void setConversations(List<String> conversations) {
        this.conversations = conversations;
    }
}
