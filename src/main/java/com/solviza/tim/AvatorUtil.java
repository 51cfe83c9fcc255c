package com.solviza.tim;

import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.ui.contact.ECContacts;

/** Names of accounts as the user knows them. */
public class AvatorUtil {

    private static AvatorUtil instance;

    public static AvatorUtil getInstance() {
        if (instance == null) {
            instance = new AvatorUtil();
        }
        return instance;
    }

    /** The contact's name (remark, else nickname); the account itself when it is not a contact. */
    public String getMarkName(String account) {
        ECContacts c = ContactSqlManager.getContact(account);
        return c == null ? account : c.getValidName();
    }
}
