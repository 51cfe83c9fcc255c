/*
 * Describes one merged message entry in public mutable fields: ids, an int type, a title, a long
 * time, a url, content, account and nickname, user data, a link thumbnail address and a file size.
 * Callers read and write the fields directly, since there are no accessors.
 */
package com.solviza.tim.hxy.bean;

public class MergeMessage {

    public String merge_messageId ;
    public String merge_sessonId;

    public int merge_type;
    public String merge_title;
    public long merge_time ;
    public String merge_url ;
    public String merge_content ;
    public String merge_account;
    public String merge_nickName;
    public String merge_userData ;
    public String merge_linkThumUrl ;//点击转发消息链接上图标图片地址
    public long merge_fileSize;//大小


    /**
     * Joins every field into one line. merge_time and merge_fileSize are wrapped in quotes like
     * the strings, and a null string prints as null.
     */
    @Override
    public String toString() {
        return "MergeMessage{" +
                "merge_messageId='" + merge_messageId + '\'' +
                ", merge_sessonId='" + merge_sessonId + '\'' +
                ", merge_type=" + merge_type +
                ", merge_title='" + merge_title + '\'' +
                ", merge_time='" + merge_time + '\'' +
                ", merge_url='" + merge_url + '\'' +
                ", merge_content='" + merge_content + '\'' +
                ", merge_account='" + merge_account + '\'' +
                ", merge_nickName='" + merge_nickName + '\'' +
                ", merge_userData='" + merge_userData + '\'' +
                ", merge_linkThumUrl='" + merge_linkThumUrl + '\'' +
                ", merge_fileSize='" + merge_fileSize + '\'' +
                '}';
    }
}
