/*
 * Holds one search history entry: a long id, the text, a page string, a long datetime and an int
 * count. Numbers read 0 and strings read null until set. No unit for histDatetime is fixed here,
 * and no check is applied to any value.
 */
package com.solviza.tim.hxy.bean;

public class SearchHistory {

    private long id;
    private String histText;
    private String histPage;
    private long histDatetime;
    private int histCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHistText() {
        return histText;
    }

    public void setHistText(String histText) {
        this.histText = histText;
    }

    public String getHistPage() {
        return histPage;
    }

    public void setHistPage(String histPage) {
        this.histPage = histPage;
    }

    public long getHistDatetime() {
        return histDatetime;
    }

    public void setHistDatetime(long histDatetime) {
        this.histDatetime = histDatetime;
    }

    public int getHistCount() {
        return histCount;
    }

    public void setHistCount(int histCount) {
        this.histCount = histCount;
    }
}
