package com.solviza.tim.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The file-type filter of the file search: the extensions to keep, or (exclude) to leave out, and
 * how many of the types are checked.
 */
public class FileTypeBean {
    private boolean exclude;
    private List<String> exts = new ArrayList<>();
    private int fileTypeCount;
    private int fileTypeTotal;

    public boolean isExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public List<String> getExts() {
        return exts;
    }

    public void setExts(List<String> exts) {
        this.exts = exts;
    }

    public int getFileTypeCount() {
        return fileTypeCount;
    }

    public void setFileTypeCount(int fileTypeCount) {
        this.fileTypeCount = fileTypeCount;
    }

    public int getFileTypeTotal() {
        return fileTypeTotal;
    }

    public void setFileTypeTotal(int fileTypeTotal) {
        this.fileTypeTotal = fileTypeTotal;
    }
}
