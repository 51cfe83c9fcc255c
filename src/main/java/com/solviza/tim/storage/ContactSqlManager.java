package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.solviza.tim.ui.contact.ECContacts;

import java.util.List;

/** The contacts (table contacts): account and name of each peer the user chats with. */
public class ContactSqlManager extends AbstractSQLManager {

    private static final String T = DatabaseHelper.TABLES_NAME_CONTACT;
    private static ContactSqlManager sInstance;

    private static ContactSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContactSqlManager();
        }
        return sInstance;
    }

    private ContactSqlManager() {
    }

    /** Stores the contact, or gives a stored one the new name. Returns the row id (or rows changed). */
    public static long insertContact(String contactId, String name) {
        if (TextUtils.isEmpty(contactId)) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put(ContactsColumn.USERNAME, name);
        int n = getInstance().sqliteDB().update(T, cv, ContactsColumn.CONTACT_ID + " = ?", new String[]{contactId});
        if (n > 0) {
            return n;
        }
        cv.put(ContactsColumn.CONTACT_ID, contactId);
        return getInstance().sqliteDB().insert(T, null, cv);
    }

    public static long insertContact(ECContacts contact) {
        return insertContact(contact.getContactid(), contact.getNickname());
    }

    public static void insertContacts(List<ECContacts> contacts) {
        if (contacts == null) {
            return;
        }
        for (ECContacts c : contacts) {
            insertContact(c.getContactid(), c.getNickname());
        }
    }

    /** Stores the contact when it is not stored yet (a stored name stays). */
    public static void checkContact(String contactId, String name) {
        if (getContact(contactId) == null) {
            insertContact(contactId, name);
        }
    }

    /** The stored name of the contact; null when it is not stored. */
    public static String getContactNameById(String contactId) {
        ECContacts c = getContact(contactId);
        return c == null ? null : c.getNickname();
    }

    public static ECContacts getContactByContactId(String contactId) {
        return getContact(contactId);
    }

    /** The stored contact; null when none. */
    public static ECContacts getContact(String contactId) {
        if (contactId == null) {
            return null;
        }
        Cursor c = getInstance().sqliteDB().query(T, null, ContactsColumn.CONTACT_ID + " = ?", new String[]{contactId},
                null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ECContacts contact = new ECContacts(contactId);
            contact.setId(c.getLong(c.getColumnIndex(ContactsColumn.ID)));
            contact.setNickname(c.getString(c.getColumnIndex(ContactsColumn.USERNAME)));
            contact.setRemark(c.getString(c.getColumnIndex(ContactsColumn.REMARK)));
            return contact;
        } finally {
            c.close();
        }
    }
}
