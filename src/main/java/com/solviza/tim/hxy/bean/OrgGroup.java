/*
 * Plain holder for one group record: string ID, Code, ParentCode, SCode and Name, an int Weight,
 * and five fields typed as Object. Getters return and setters store references exactly as given,
 * with no checks. Only toString adds behavior, and it covers just the typed fields.
 */
package com.solviza.tim.hxy.bean;

public class OrgGroup {

    private String ID;
    private String Code;
    private String ParentCode;
    private String Name;
    private String SCode;
    /**
     * Reads 0 until set, because it is a primitive int.
     */
    private int Weight;
    /**
     * These five Object fields take any value, so a caller must check the runtime type before
     * casting what a getter returns.
     */
    private Object GName;
    private Object PGID;
    private Object GKey;
    private Object DepartmentId;
    private Object SubsubcomId;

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

    public Object getGName() {
        return GName;
    }

    public void setGName(Object GName) {
        this.GName = GName;
    }

    public Object getPGID() {
        return PGID;
    }

    public void setPGID(Object PGID) {
        this.PGID = PGID;
    }

    public Object getGKey() {
        return GKey;
    }

    public void setGKey(Object GKey) {
        this.GKey = GKey;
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

    /**
     * Prints ID, Code, ParentCode, Name, SCode and Weight only. The five Object fields are left
     * out, so two groups that differ only there print the same text.
     */
    @Override
    public String toString() {
        return "OrgGroup{" +
                "ID='" + ID + '\'' +
                ", Code='" + Code + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", Name='" + Name + '\'' +
                ", SCode='" + SCode + '\'' +
                ", Weight=" + Weight +
                '}';
    }
}
