package com.solviza.tim.ui.chatting.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/** A row of the imginfo table: the big and thumbnail files of an image message. */
public class ImgInfo {

    private int id;
    private String msgSvrId;
    private int offset;
    private long totalLen;
    private String bigImgPath;
    private String thumbImgPath;
    private long createtime;
    private String msglocalid;
    private int status;
    private String nettimes;
    private int width;
    private int height;
    /** A GIF is kept as it is (no thumbnail is scaled from it). */
    public boolean isGif;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgSvrId() {
        return msgSvrId;
    }

    public void setMsgSvrId(String msgSvrId) {
        this.msgSvrId = msgSvrId;
    }

    public long getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(long totalLen) {
        this.totalLen = totalLen;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public void setBigImgPath(String bigImgPath) {
        this.bigImgPath = bigImgPath;
    }

    public String getThumbImgPath() {
        return thumbImgPath;
    }

    public void setThumbImgPath(String thumbImgPath) {
        this.thumbImgPath = thumbImgPath;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getMsglocalid() {
        return msglocalid;
    }

    public void setMsglocalid(String msglocalid) {
        this.msglocalid = msglocalid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The columns of the set fields (the id is the table's own). */
    public ContentValues buildContentValues() {
        ContentValues cv = new ContentValues();
        if (msgSvrId != null) {
            cv.put("msgSvrId", msgSvrId);
        }
        cv.put("offset", offset);
        cv.put("totalLen", totalLen);
        if (!TextUtils.isEmpty(bigImgPath)) {
            cv.put("bigImgPath", bigImgPath);
        }
        if (!TextUtils.isEmpty(thumbImgPath)) {
            cv.put("thumbImgPath", thumbImgPath);
        }
        cv.put("createtime", String.valueOf(createtime));
        if (msglocalid != null) {
            cv.put("msglocalid", msglocalid);
        }
        cv.put("status", status);
        if (nettimes != null) {
            cv.put("nettimes", nettimes);
        }
        cv.put("width", width);
        cv.put("height", height);
        return cv;
    }

    /** Reads the row at the cursor. */
    public void setCursor(Cursor c) {
        id = c.getInt(c.getColumnIndex("ID"));
        msgSvrId = c.getString(c.getColumnIndex("msgSvrId"));
        offset = c.getInt(c.getColumnIndex("offset"));
        totalLen = c.getLong(c.getColumnIndex("totalLen"));
        bigImgPath = c.getString(c.getColumnIndex("bigImgPath"));
        thumbImgPath = c.getString(c.getColumnIndex("thumbImgPath"));
        createtime = c.getLong(c.getColumnIndex("createtime"));
        msglocalid = c.getString(c.getColumnIndex("msglocalid"));
        status = c.getInt(c.getColumnIndex("status"));
        nettimes = c.getString(c.getColumnIndex("nettimes"));
        width = c.getInt(c.getColumnIndex("width"));
        height = c.getInt(c.getColumnIndex("height"));
    }
}
