package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import java.io.Serializable;
import java.util.List;

/**
 * A push message as the page gets it (Gson names the fields as the push's custom content does).
 */
public class TransMsgBean implements Serializable {
    private String title;
    private String content;
    private String badge_type;
    private List<CustomBean> custom;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBadge_type(String badge_type) {
        this.badge_type = badge_type;
    }

    public void setCustom(List<CustomBean> custom) {
        this.custom = custom;
    }
}
