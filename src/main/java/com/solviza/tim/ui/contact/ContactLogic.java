package com.solviza.tim.ui.contact;

import com.solviza.tim.hxy.constant.IMBuiltAccount;

import java.util.ArrayList;
import java.util.List;

/** The contacts an account starts with. */
public class ContactLogic {

    /** The built-in accounts: the file assistant. */
    public static ArrayList<ECContacts> initContacts() {
        ArrayList<ECContacts> list = new ArrayList<>();
        ECContacts fileAssistant = new ECContacts(IMBuiltAccount.FILE_ASSISTANT);
        fileAssistant.setNickname(IMBuiltAccount.FILE_ASSISTANT_NAME);
        list.add(fileAssistant);
        return list;
    }

    /** The contacts that have an account, ready to store. */
    public static List<ECContacts> converContacts(List<ECContacts> contacts) {
        List<ECContacts> list = new ArrayList<>();
        for (ECContacts c : contacts) {
            if (c.getContactid() != null && !c.getContactid().isEmpty()) {
                list.add(c);
            }
        }
        return list;
    }
}
