/*
 * Groups a list of SearchImageInfo under a groupTitle and a long sendTime. setImages keeps the
 * list reference it is given, so later changes to that list show through getImages.
 */
package com.solviza.tim.hxy.bean;

import java.util.List;

public class SearchImage {

    private String groupTitle;
    private long sendTime;
    private List<SearchImageInfo> images;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<SearchImageInfo> getImages() {
        return images;
    }

    public void setImages(List<SearchImageInfo> images) {
        this.images = images;
    }
}
