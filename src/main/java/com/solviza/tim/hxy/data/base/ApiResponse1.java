package com.solviza.tim.hxy.data.base;

/** The IM REST envelope of a paged read status: the counts besides the result list. */
public class ApiResponse1<T> extends ApiResponse<T> {

    private int readCount;
    private int unReadCount;
    private int totalSize;

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
