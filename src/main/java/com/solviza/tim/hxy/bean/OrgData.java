/*
 * Holds two public lists, group of OrgGroup and person of OrgPerson.
 */
package com.solviza.tim.hxy.bean;

import java.util.List;

public class OrgData {
    public List<OrgGroup> group;
    public List<OrgPerson> person;
}
