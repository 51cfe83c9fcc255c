package org.sytavik.wbpalmstar.platform.push;

import java.io.Serializable;

/** Stand-in for the engine's push message description: what a received push carries. */
public class PushDataInfo implements Serializable {

    private int badge;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
