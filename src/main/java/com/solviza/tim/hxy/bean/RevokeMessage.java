package com.solviza.tim.hxy.bean;

/**
 * A text the user took back, kept (JSON) after the " @重新编辑# " mark of the revoke row, so that
 * it can be edited again: the text and its @ members (comma separated ids).
 */
public class RevokeMessage {

    private String message;
    private String atMembers;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAtMembers() {
        return atMembers;
    }

    public void setAtMembers(String atMembers) {
        this.atMembers = atMembers;
    }
}
