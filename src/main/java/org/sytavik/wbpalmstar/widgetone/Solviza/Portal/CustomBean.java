package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import java.io.Serializable;

/**
 * One key-value pair of a push message's custom content.
 */
public class CustomBean implements Serializable {
    private String PushKey;
    private String PushValue;

    public CustomBean(String pushKey, String pushValue) {
        this.PushKey = pushKey;
        this.PushValue = pushValue;
    }
}
