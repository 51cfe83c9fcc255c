package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * Stand-in for the IM SDK: a file. Sending uploads the local file to the relay and sets the remote
 * URL; downloading fetches the remote URL into the local path.
 */
public class ECFileMessageBody extends ECMessageBody {

    private String fileName;
    private String fileExt;
    private long length;
    private String localUrl;
    private String remoteUrl;
    private boolean isCompress = true;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setIsCompress(boolean compress) {
        isCompress = compress;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("fileName", fileName);
        o.put("fileExt", fileExt);
        o.put("length", length);
        o.put("url", remoteUrl);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        fileName = o.getString("fileName");
        fileExt = o.getString("fileExt");
        length = o.getLongValue("length");
        remoteUrl = o.getString("url");
    }

    @Override
    public String toString() {
        return "file " + fileName + " " + remoteUrl;
    }
}
