/*
 * Public fields: isGroup, false by default, orgGroup, orgMember, layer and opened.
 */
package com.solviza.tim.hxy.bean;

public class OrgBean {

    public boolean isGroup = false;
    public OrgGroup orgGroup;
    public OrgMember orgMember;

    public int layer;
    public boolean opened;

}
