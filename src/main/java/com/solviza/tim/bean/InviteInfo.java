package com.solviza.tim.bean;

/** An invitation into a group, as a system row of the chat keeps it (JSON). */
public class InviteInfo {

    private String groupId;
    private String invitor;
    private String members;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInvitor() {
        return invitor;
    }

    public void setInvitor(String invitor) {
        this.invitor = invitor;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }
}
