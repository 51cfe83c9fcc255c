package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessageBody;

/** Stand-in for the IM SDK: a place. */
public class ECLocationMessageBody extends ECMessageBody {

    private double latitude;
    private double longitude;
    private String title;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("lat", latitude);
        o.put("lon", longitude);
        o.put("title", title);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        latitude = o.getDoubleValue("lat");
        longitude = o.getDoubleValue("lon");
        title = o.getString("title");
    }

    @Override
    public String toString() {
        return title;
    }
}
