package com.solviza.tim.hxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A person of the organisation directory as the contact screens pass it on. */
public class OrgMember implements Parcelable {

    private String loginId;
    private String name;
    private String post;
    private String company;
    private String department;
    private String phone;
    private String tel;
    private String email;

    public OrgMember() {
    }

    /** A member known only by its login id; it equals the listed member with that id. */
    public OrgMember(String loginId) {
        this.loginId = loginId;
    }

    public OrgMember(String loginId, String name, String post) {
        this.loginId = loginId;
        this.name = name;
        this.post = post;
    }

    protected OrgMember(Parcel in) {
        loginId = in.readString();
        name = in.readString();
        post = in.readString();
        company = in.readString();
        department = in.readString();
        phone = in.readString();
        tel = in.readString();
        email = in.readString();
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** Members are the same person when their login ids are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrgMember)) {
            return false;
        }
        String other = ((OrgMember) o).loginId;
        return loginId == null ? other == null : loginId.equals(other);
    }

    @Override
    public int hashCode() {
        return loginId == null ? 0 : loginId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(name);
        dest.writeString(post);
        dest.writeString(company);
        dest.writeString(department);
        dest.writeString(phone);
        dest.writeString(tel);
        dest.writeString(email);
    }

    public static final Creator<OrgMember> CREATOR = new Creator<OrgMember>() {
        @Override
        public OrgMember createFromParcel(Parcel in) {
            return new OrgMember(in);
        }

        @Override
        public OrgMember[] newArray(int size) {
            return new OrgMember[size];
        }
    };
}
