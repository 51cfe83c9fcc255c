package com.solviza.tim.photopicker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** A picture or video of the device's media store: its row id, file path and kind. */
public class Photo implements Parcelable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private final long id;
    private final String path;
    private final int type;

    public Photo(long id, String path, int type) {
        this.id = id;
        this.path = path;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /** {@link #TYPE_IMAGE} or {@link #TYPE_VIDEO}. */
    public int getType() {
        return type;
    }

    /** Two photos are the same when they are the same file. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && TextUtils.equals(path, ((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(type);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in.readLong(), in.readString(), in.readInt());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
