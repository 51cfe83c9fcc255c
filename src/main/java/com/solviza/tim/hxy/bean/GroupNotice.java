package com.solviza.tim.hxy.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/** A group notice as the notice screens list it (also sent as JSON after "tim_notice://"). */
public class GroupNotice implements Parcelable {

    public String title;
    public String content;
    public String name;
    public String date;

    public GroupNotice() {
    }

    /** The notice in a message's user data ("tim_notice://" and its JSON); null when it holds none or the JSON is malformed. */
    public static GroupNotice fromUserData(String userData) {
        if (TextUtils.isEmpty(userData) || !userData.startsWith("tim_notice://")) {
            return null;
        }
        try {
            return JSON.parseObject(userData.substring("tim_notice://".length()), GroupNotice.class);
        } catch (JSONException e) {
            return null;
        }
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
