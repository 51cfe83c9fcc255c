/*
 * Target type for the JWT payload that EpassUtils.parseJwtToInfo parses, with one field per claim;
 * the no-argument constructor and public setters let fastjson populate it.
 */
package com.garvotor.epassbase.bean;

public class MixJwtData {

    public String userName;
    public String uid;
    public String userToken;
    /**
     * exp, auth_time and iat are int, so they hold whole-number timestamps such as JWT
     * seconds-since-epoch values, and any value above 2147483647 won't fit.
     */
    public int exp;
    /**
     * aud is Object because a JWT audience claim may be either a single string or an array of
     * strings.
     */
    public Object aud;
    public int auth_time;
    public String jti;
    public int iat;

    public MixJwtData(){

    }
    public MixJwtData(String userName, String uid, String userToken, int exp, Object aud, int auth_time, String jti, int iat) {
        this.userName = userName;
        this.uid = uid;
        this.userToken = userToken;
        this.exp = exp;
        this.aud = aud;
        this.auth_time = auth_time;
        this.jti = jti;
        this.iat = iat;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public Object getAud() {
        return aud;
    }

    public void setAud(Object aud) {
        this.aud = aud;
    }

    public int getAuth_time() {
        return auth_time;
    }

    public void setAuth_time(int auth_time) {
        this.auth_time = auth_time;
    }

    public String getJti() {
        return jti;
    }

    public void setJti(String jti) {
        this.jti = jti;
    }

    public int getIat() {
        return iat;
    }

    public void setIat(int iat) {
        this.iat = iat;
    }
}
