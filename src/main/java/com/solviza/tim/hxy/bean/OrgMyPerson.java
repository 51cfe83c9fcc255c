/*
 * Plain record of one person's profile: string codes, names, company, department, post, contract,
 * phone, login id and a photo string, plus an int Weight. equals and hashCode look at ID alone, so
 * records with the same ID match in hash-based collections even when every other field differs.
 * getOrgMember builds a fresh OrgMember from three of the fields.
 */
package com.solviza.tim.hxy.bean;

public class OrgMyPerson {

    private String ID;
    private String SCode;
    private String UserCode;
    private String MName;
    private String DisplayName;
    private String Company;
    private String Department;
    private String Post;
    private int Weight;
    private String ContractID;
    private String MTelNo;
    private String LoginId;
    private String UserPhotoBase64;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSCode() {
        return SCode;
    }

    public void setSCode(String SCode) {
        this.SCode = SCode;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }

    public String getMName() {
        return MName;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String Department) {
        this.Department = Department;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String Post) {
        this.Post = Post;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int Weight) {
        this.Weight = Weight;
    }

    public String getContractID() {
        return ContractID;
    }

    public void setContractID(String ContractID) {
        this.ContractID = ContractID;
    }

    public String getMTelNo() {
        return MTelNo;
    }

    public void setMTelNo(String MTelNo) {
        this.MTelNo = MTelNo;
    }

    public String getLoginId() {
        return LoginId;
    }

    public void setLoginId(String LoginId) {
        this.LoginId = LoginId;
    }

    public String getUserPhotoBase64() {
        return UserPhotoBase64;
    }

    public void setUserPhotoBase64(String UserPhotoBase64) {
        this.UserPhotoBase64 = UserPhotoBase64;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an OrgMyPerson.
     * Two records whose ID was never set are equal, because null IDs match.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        OrgMyPerson that = (OrgMyPerson) o;

        return ID != null ? ID.equals(that.ID) : that.ID == null;
    }

    /**
     * Stays consistent with equals by hashing only ID. A null ID gives 31; any other ID gives 31
     * plus its String hash, which wraps on int overflow.
     */
    @Override
    public int hashCode() {
        return 31 + (ID == null ? 0 : ID.hashCode());
    }

    /**
     * Passes LoginId, DisplayName and Post, in that order, to the three-argument OrgMember
     * constructor. Each call creates a new object.
     */
    public OrgMember getOrgMember(){
        return new OrgMember(LoginId, DisplayName, Post);
    }
}
