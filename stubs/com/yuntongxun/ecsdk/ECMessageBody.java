package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the IM SDK: the content of a message. Each body also has the JSON form in which the
 * relay carries it.
 */
public abstract class ECMessageBody implements Parcelable {

    public ECMessageBody() {
    }

    protected ECMessageBody(Parcel in) {
    }

    /** The body as the relay carries it. */
    public JSONObject toRelay() {
        return new JSONObject();
    }

    /** Reads the fields of the relay form. */
    public void fromRelay(JSONObject o) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
