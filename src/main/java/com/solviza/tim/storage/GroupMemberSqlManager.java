package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

/**
 * The members of the groups (table group_members). role is ECGroupMember.Role.ordinal() + 1
 * (1 owner, 2 manager, 3 member); the member's name in the group is kept in remark.
 */
public class GroupMemberSqlManager extends AbstractSQLManager {

    private static final String T = DatabaseHelper.TABLES_NAME_GROUP_MEMBERS;
    private static GroupMemberSqlManager sInstance;

    public static GroupMemberSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new GroupMemberSqlManager();
        }
        return sInstance;
    }

    private GroupMemberSqlManager() {
    }

    public static void registerChangeObserver(OnMessageChange observer) {
        getInstance().registerObserver(observer);
    }

    public static void unregisterChangeObserver(OnMessageChange observer) {
        getInstance().unregisterObserver(observer);
    }

    private static final String WHERE = GroupMembersColumn.OWN_GROUP_ID + " = ? AND " + GroupMembersColumn.VOIPACCOUNT + " = ?";

    /** Stores the member, or updates the stored one. */
    public static void insertOrUpdateGroupMember(String groupId, ECGroupMember member) {
        ContentValues cv = new ContentValues();
        cv.put(GroupMembersColumn.ROLE, member.getMemberRole().ordinal() + 1);
        cv.put(GroupMembersColumn.REMARK, member.getDisplayName());
        cv.put(GroupMembersColumn.ISBAN, member.isBan() ? 1 : 0);
        String[] args = {groupId, member.getVoipAccount()};
        if (getInstance().sqliteDB().update(T, cv, WHERE, args) == 0) {
            cv.put(GroupMembersColumn.OWN_GROUP_ID, groupId);
            cv.put(GroupMembersColumn.VOIPACCOUNT, member.getVoipAccount());
            getInstance().sqliteDB().insert(T, null, cv);
        }
        getInstance().notifyChanged(groupId);
    }

    /** Replaces the stored members of the group by these. */
    public static void updateAllGroupMember(String groupId, List<ECGroupMember> members) {
        getInstance().sqliteDB().delete(T, GroupMembersColumn.OWN_GROUP_ID + " = ?", new String[]{groupId});
        if (members != null) {
            for (ECGroupMember m : members) {
                insertOrUpdateGroupMember(groupId, m);
            }
        }
        getInstance().notifyChanged(groupId);
    }

    public static int updateMemberRole(String groupId, String member, int role) {
        ContentValues cv = new ContentValues();
        cv.put(GroupMembersColumn.ROLE, role);
        int n = getInstance().sqliteDB().update(T, cv, WHERE, new String[]{groupId, member});
        getInstance().notifyChanged(groupId);
        return n;
    }

    public static int removeGroupMember(String groupId, String member) {
        int n = getInstance().sqliteDB().delete(T, WHERE, new String[]{groupId, member});
        getInstance().notifyChanged(groupId);
        return n;
    }

    public static void removeGroupMembers(String groupId, String[] members) {
        for (String m : members) {
            removeGroupMember(groupId, m);
        }
    }

    public static int delAllMember(String groupId) {
        int n = getInstance().sqliteDB().delete(T, GroupMembersColumn.OWN_GROUP_ID + " = ?", new String[]{groupId});
        getInstance().notifyChanged(groupId);
        return n;
    }

    /** The stored role of the account in the group; 0 when it is not a stored member. */
    public static int getSelfRoleWithGroupId(String groupId, String account) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupMembersColumn.ROLE}, WHERE, new String[]{groupId, account},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The member as a contact (its name in the group, else its contact name), whether or not it
     * is marked as in the chat; null when it is not a stored member.
     */
    public static ECContacts getGroupContactIgnoreJoined(String groupId, String account) {
        Cursor c = getInstance().sqliteDB().rawQuery("SELECT m." + GroupMembersColumn.REMARK + ", m." + GroupMembersColumn.ROLE
                + ", c." + ContactsColumn.USERNAME + " FROM " + T + " m LEFT JOIN " + DatabaseHelper.TABLES_NAME_CONTACT
                + " c ON c." + ContactsColumn.CONTACT_ID + " = m." + GroupMembersColumn.VOIPACCOUNT
                + " WHERE m." + GroupMembersColumn.OWN_GROUP_ID + " = ? AND m." + GroupMembersColumn.VOIPACCOUNT + " = ?",
                new String[]{groupId, account});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ECContacts contact = new ECContacts(account);
            contact.setNickname(c.getString(0) != null ? c.getString(0) : c.getString(2));
            contact.setRole(c.getInt(1));
            return contact;
        } finally {
            c.close();
        }
    }

    /** The number of stored members of the group. */
    public static int getGroupMemberCount(String groupId) {
        Cursor c = getInstance().sqliteDB().rawQuery("SELECT COUNT(*) FROM " + T + " WHERE "
                + GroupMembersColumn.OWN_GROUP_ID + " = ?", new String[]{groupId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Whether the account is a stored member of the group. */
    public static boolean isExitGroupMember(String groupId, String account) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupMembersColumn.VOIPACCOUNT}, WHERE,
                new String[]{groupId, account}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
