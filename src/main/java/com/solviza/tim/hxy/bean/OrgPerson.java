/*
 * Plain record of one person: codes, name, weight, company and department, post, a description,
 * phone, email and tel, a login id, a photo string and four Object-typed fields. equals and
 * hashCode depend on ID only, and toString prints a subset. getOrgMember copies eight fields into
 * a new OrgMember. Setters store whatever they receive, null included.
 */
package com.solviza.tim.hxy.bean;

public class OrgPerson {

    private String ID;
    private String Code;
    private String ParentCode;
    private String Name;
    private String SCode;
    /**
     * Reads 0 until set, because it is a primitive int.
     */
    private int Weight;
    private String Company;
    private String Department;
    private String PostCode;
    private String Post;
    private String PersonDesc;
    /**
     * Typed as Object, so it accepts any value, and a caller needs a type check before casting.
     * DepartmentId, SubsubcomId and CompanyId work the same way.
     */
    private Object PKey;
    private String Phone;
    private String Email;
    private String Tel;
    private Object DepartmentId;
    private Object SubsubcomId;
    private Object CompanyId;
    private String UserPhotoBase64;
    private String LoginId;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String ParentCode) {
        this.ParentCode = ParentCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSCode() {
        return SCode;
    }

    public void setSCode(String SCode) {
        this.SCode = SCode;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int Weight) {
        this.Weight = Weight;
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

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String PostCode) {
        this.PostCode = PostCode;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String Post) {
        this.Post = Post;
    }

    public String getPersonDesc() {
        return PersonDesc;
    }

    public void setPersonDesc(String PersonDesc) {
        this.PersonDesc = PersonDesc;
    }

    public Object getPKey() {
        return PKey;
    }

    public void setPKey(Object PKey) {
        this.PKey = PKey;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public Object getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(Object DepartmentId) {
        this.DepartmentId = DepartmentId;
    }

    public Object getSubsubcomId() {
        return SubsubcomId;
    }

    public void setSubsubcomId(Object SubsubcomId) {
        this.SubsubcomId = SubsubcomId;
    }

    public Object getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Object CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getUserPhotoBase64() {
        return UserPhotoBase64;
    }

    public void setUserPhotoBase64(String UserPhotoBase64) {
        this.UserPhotoBase64 = UserPhotoBase64;
    }

    public String getLoginId() {
        return LoginId;
    }

    public void setLoginId(String LoginId) {
        this.LoginId = LoginId;
    }

    /**
     * Matches on ID alone and requires the exact runtime class. Two instances with a null ID are
     * equal, so several instances without an ID collapse into one entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        OrgPerson orgPerson = (OrgPerson) o;

        return ID != null ? ID.equals(orgPerson.ID) : orgPerson.ID == null;
    }

    /**
     * Mirrors equals by using only ID. A null ID hashes to 31; any other ID hashes to 31 plus its
     * String hash, which wraps on int overflow.
     */
    @Override
    public int hashCode() {
        return 31 + (ID == null ? 0 : ID.hashCode());
    }

    /**
     * Prints ID, Code, ParentCode, Name, Company, Department and Phone only. SCode, Weight, Tel,
     * Email, LoginId, the photo string and the Object fields are left out.
     */
    @Override
    public String toString() {
        return "OrgPerson{" +
                "ID='" + ID + '\'' +
                ", Code='" + Code + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", Name='" + Name + '\'' +
                ", Company='" + Company + '\'' +
                ", Department='" + Department + '\'' +
                ", Phone='" + Phone + '\'' +
                '}';
    }

    /**
     * Builds a new OrgMember with the no-argument constructor and eight setters: LoginId, Name,
     * Post, Company, Department, Phone, Tel and Email. Code, ParentCode, SCode, Weight, PostCode,
     * PersonDesc, the photo string and the Object fields are not carried over. A null field is
     * passed on as null.
     */
    public OrgMember getOrgMember() {
        OrgMember orgMember = new OrgMember();
        orgMember.setLoginId(LoginId);
        orgMember.setName(Name);
        orgMember.setPost(Post);
        orgMember.setCompany(Company);
        orgMember.setDepartment(Department);
        orgMember.setPhone(Phone);
        orgMember.setTel(Tel);
        orgMember.setEmail(Email);

        return orgMember;
    }
}
