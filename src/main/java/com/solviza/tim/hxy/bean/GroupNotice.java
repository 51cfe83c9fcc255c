package com.solviza.tim.hxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A group notice as the notice screens list it (also sent as JSON after "tim_notice://"). */
public class GroupNotice implements Parcelable {

    public String title;
    public String content;
    public String name;
    public String date;

    public GroupNotice() {
    }

    protected GroupNotice(Parcel in) {
        title = in.readString();
        content = in.readString();
        name = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(name);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupNotice> CREATOR = new Creator<GroupNotice>() {
        @Override
        public GroupNotice createFromParcel(Parcel in) {
            return new GroupNotice(in);
        }

        @Override
        public GroupNotice[] newArray(int size) {
            return new GroupNotice[size];
        }
    };
}
