package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: a member of a group and its role there. */
public class ECGroupMember {

    /** The app stores ordinal() + 1: owner 1, manager 2, member 3. */
    public enum Role {
        OWNER, MANAGER, MEMBER
    }

    private String belong;
    private String voipAccount;
    private String displayName;
    private String remark;
    private boolean ban;
    private Role role = Role.MEMBER;

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public Role getMemberRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("groupId", belong);
        o.put("account", voipAccount);
        o.put("displayName", displayName);
        o.put("remark", remark);
        o.put("ban", ban);
        o.put("role", role.name());
        return o;
    }

    public static ECGroupMember fromRelay(JSONObject o) {
        ECGroupMember m = new ECGroupMember();
        m.belong = o.getString("groupId");
        m.voipAccount = o.getString("account");
        m.displayName = o.getString("displayName");
        m.remark = o.getString("remark");
        m.ban = o.getBooleanValue("ban");
        m.role = Role.valueOf(o.getString("role"));
        return m;
    }
}
