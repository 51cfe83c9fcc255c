package com.solviza.tim.hxy.bean;

/** Something changed in a group (type tells what) for the open group screens. */
public class GroupEvent {

    private String groupId;
    private int type;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
