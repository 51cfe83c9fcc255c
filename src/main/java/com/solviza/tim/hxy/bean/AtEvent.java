/*
 * Holds a list of ECContacts and an isAtAll flag. The setter keeps the list reference it is given,
 * and the flag reads false until it is set.
 */
package com.solviza.tim.hxy.bean;

import com.solviza.tim.ui.contact.ECContacts;

import java.util.List;

public class AtEvent {
    private List<ECContacts> ecContacts;
    private boolean isAtAll;

    public List<ECContacts> getEcContacts() {
        return ecContacts;
    }

    public void setEcContacts(List<ECContacts> ecContacts) {
        this.ecContacts = ecContacts;
    }

    public boolean isAtAll() {
        return isAtAll;
    }

    public void setAtAll(boolean atAll) {
        isAtAll = atAll;
    }
}
