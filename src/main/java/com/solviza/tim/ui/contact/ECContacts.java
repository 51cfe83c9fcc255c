package com.solviza.tim.ui.contact;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECGroupMember;

/** A contact (table contacts) or group member as the screens name it. */
public class ECContacts {

    private long id;
    private String contactid;
    private String nickname;
    private String remark;
    /** In a group: owner, manager or member. */
    private ECGroupMember.Role role;
    /** The pinyin of each character of the name, its joined form and its sort letter (see ContactLogic.pyFormat). */
    private String[] qpName;
    private String qpNameStr;
    private String sortKey;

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

    public ECGroupMember.Role getRole() {
        return role;
    }

    public void setRole(ECGroupMember.Role role) {
        this.role = role;
    }

    /** The name to show: the remark, else the nickname, else the account. */
    public String getValidName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return TextUtils.isEmpty(nickname) ? contactid : nickname;
    }

    public String[] getQpName() {
        return qpName;
    }

    public void setQpName(String[] qpName) {
        this.qpName = qpName;
    }

    public String getQpNameStr() {
        return qpNameStr;
    }

    public void setQpNameStr(String qpNameStr) {
        this.qpNameStr = qpNameStr;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /** The same contact: the screens match picks (e.g. a member found by search, a preselected id) by contact id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ECContacts && TextUtils.equals(contactid, ((ECContacts) o).contactid);
    }

    @Override
    public int hashCode() {
        return contactid == null ? 0 : contactid.hashCode();
    }
}
