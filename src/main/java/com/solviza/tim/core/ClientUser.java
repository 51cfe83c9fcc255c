package com.solviza.tim.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECInitParams;

/** The signed-in IM user; toString is the JSON form that is cached, from(String) reads it back. */
public class ClientUser {

    private String userId;
    private String userName;
    private String appKey;
    private String appToken;
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
    private int pVersion;
    private int sex;
    private String signature;
    private String birth;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public int getpVersion() {
        return pVersion;
    }

    public void setpVersion(int pVersion) {
        this.pVersion = pVersion;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /** The user from its cached JSON form; null for none. */
    public static ClientUser from(String json) {
        JSONObject o = json == null || json.isEmpty() ? null : JSON.parseObject(json);
        if (o == null || o.getString("userId") == null) {
            return null;
        }
        ClientUser u = new ClientUser(o.getString("userId"));
        u.userName = o.getString("userName");
        u.appKey = o.getString("appKey");
        u.appToken = o.getString("appToken");
        u.pVersion = o.getIntValue("pVersion");
        u.sex = o.getIntValue("sex");
        u.signature = o.getString("signature");
        u.birth = o.getString("birth");
        return u;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        o.put("userId", userId);
        o.put("userName", userName);
        o.put("appKey", appKey);
        o.put("appToken", appToken);
        o.put("pVersion", pVersion);
        o.put("sex", sex);
        o.put("signature", signature);
        o.put("birth", birth);
        return o.toJSONString();
    }
}
