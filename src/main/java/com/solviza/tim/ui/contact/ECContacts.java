package com.solviza.tim.ui.contact;

import android.text.TextUtils;

/** A contact (table contacts) or group member as the screens name it. */
public class ECContacts {

    private long id;
    private String contactid;
    private String nickname;
    private String remark;
    /** In a group: 1 owner, 2 manager, 3 member. */
    private int role;

    public ECContacts() {
    }

    public ECContacts(String contactid) {
        this.contactid = contactid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /** The name to show: the remark, else the nickname, else the account. */
    public String getValidName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return TextUtils.isEmpty(nickname) ? contactid : nickname;
    }
}
