package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: a group as the server keeps it. Group ids start with "g". */
public class ECGroup implements Parcelable {

    public enum Permission {
        AUTO_JOIN, NEED_AUTH, PRIVATE
    }

    public enum Scope {
        TEMP, NORMAL, NORMAL_SENIOR
    }

    private String groupId;
    private String name;
    private String owner;
    private String declare;
    private int count;
    private long dateCreated;
    private Permission permission = Permission.AUTO_JOIN;
    private Scope scope = Scope.NORMAL;
    private boolean isDiscuss;
    private boolean isNotice = true;

    public ECGroup() {
    }

    protected ECGroup(Parcel in) {
        fromRelay(JSONObject.parseObject(in.readString()));
        isNotice = in.readInt() == 1;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public boolean isDiscuss() {
        return isDiscuss;
    }

    public void setIsDiscuss(boolean discuss) {
        isDiscuss = discuss;
    }

    /** Whether new messages of this group notify (kept on the device only). */
    public boolean isNotice() {
        return isNotice;
    }

    public void setIsNotice(boolean notice) {
        isNotice = notice;
    }

    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("groupId", groupId);
        o.put("name", name);
        o.put("owner", owner);
        o.put("declare", declare);
        o.put("count", count);
        o.put("time", dateCreated);
        o.put("permission", permission.name());
        o.put("scope", scope.name());
        o.put("discuss", isDiscuss);
        return o;
    }

    public ECGroup fromRelay(JSONObject o) {
        groupId = o.getString("groupId");
        name = o.getString("name");
        owner = o.getString("owner");
        declare = o.getString("declare");
        count = o.getIntValue("count");
        dateCreated = o.getLongValue("time");
        if (o.getString("permission") != null) {
            permission = Permission.valueOf(o.getString("permission"));
        }
        if (o.getString("scope") != null) {
            scope = Scope.valueOf(o.getString("scope"));
        }
        isDiscuss = o.getBooleanValue("discuss");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toRelay().toJSONString());
        dest.writeInt(isNotice ? 1 : 0);
    }

    public static final Creator<ECGroup> CREATOR = new Creator<ECGroup>() {
        @Override
        public ECGroup createFromParcel(Parcel in) {
            return new ECGroup(in);
        }

        @Override
        public ECGroup[] newArray(int size) {
            return new ECGroup[size];
        }
    };
}
