package com.garvotor.epasswork.bean;

public class VerifyJwtRequest {

    public String appId;
    public String jwt;

    public VerifyJwtRequest(String appId, String jwt) {
        this.appId = appId;
        this.jwt = jwt;
    }

    public String getAppId() {
        return appId;
    }

    public String getJwt() {
        return jwt;
    }
}
