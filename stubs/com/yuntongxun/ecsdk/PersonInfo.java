package com.yuntongxun.ecsdk;

/** Stand-in for the IM SDK: the profile the server keeps for an account. */
public class PersonInfo {

    public enum Sex {
        MALE, FEMALE
    }

    private int version;
    private Sex sex = Sex.MALE;
    private String nickName;
    private String sign;
    private String birth;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    @Override
    public String toString() {
        return "PersonInfo{nickName=" + nickName + ", version=" + version + "}";
    }
}
