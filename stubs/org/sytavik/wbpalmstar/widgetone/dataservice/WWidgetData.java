package org.sytavik.wbpalmstar.widgetone.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the engine's widget description: the app (widget) a window shows. m_wgtType 0 is
 * the main widget.
 */
public class WWidgetData implements Parcelable {

    public String m_appId;
    public String m_channelCode;
    public int m_wgtType;
    public String m_indexUrl;
    public String m_widgetPath;

    public WWidgetData() {
    }

    protected WWidgetData(Parcel in) {
        m_appId = in.readString();
        m_channelCode = in.readString();
        m_wgtType = in.readInt();
        m_indexUrl = in.readString();
        m_widgetPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_appId);
        dest.writeString(m_channelCode);
        dest.writeInt(m_wgtType);
        dest.writeString(m_indexUrl);
        dest.writeString(m_widgetPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WWidgetData> CREATOR = new Creator<WWidgetData>() {
        @Override
        public WWidgetData createFromParcel(Parcel in) {
            return new WWidgetData(in);
        }

        @Override
        public WWidgetData[] newArray(int size) {
            return new WWidgetData[size];
        }
    };
}
