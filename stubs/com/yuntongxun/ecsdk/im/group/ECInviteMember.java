package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the IM SDK: one invited member of a batch invitation. */
public class ECInviteMember implements Parcelable {

    private String member;
    private String nickName;

    public ECInviteMember(String member, String nickName) {
        this.member = member;
        this.nickName = nickName;
    }

    protected ECInviteMember(Parcel in) {
        member = in.readString();
        nickName = in.readString();
    }

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(member);
        dest.writeString(nickName);
    }

    public static final Creator<ECInviteMember> CREATOR = new Creator<ECInviteMember>() {
        @Override
        public ECInviteMember createFromParcel(Parcel in) {
            return new ECInviteMember(in);
        }

        @Override
        public ECInviteMember[] newArray(int size) {
            return new ECInviteMember[size];
        }
    };
}
