package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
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
        storeGroupMember(groupId, member);
        getInstance().notifyChanged(groupId);
    }

    private static void storeGroupMember(String groupId, ECGroupMember member) {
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
    }

    /** Replaces the stored members of the group by these; the observers hear of it once, with all of them stored. */
    public static void updateAllGroupMember(String groupId, List<ECGroupMember> members) {
        getInstance().sqliteDB().delete(T, GroupMembersColumn.OWN_GROUP_ID + " = ?", new String[]{groupId});
        if (members != null) {
            for (ECGroupMember m : members) {
                storeGroupMember(groupId, m);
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

    /**
     * The stored role of the account in the group (Role ordinal + 1, as every caller reads it); a
     * plain member's when it is not stored (e.g. after quitting), since it then has no rights.
     */
    public static int getSelfRoleWithGroupId(String groupId, String account) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupMembersColumn.ROLE}, WHERE, new String[]{groupId, account},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : ECGroupMember.Role.MEMBER.ordinal() + 1;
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
            contact.setRole(ECGroupMember.Role.values()[c.getInt(1) - 1]);
            return contact;
        } finally {
            c.close();
        }
    }

    private static final int OWNER = ECGroupMember.Role.OWNER.ordinal() + 1;
    private static final int MANAGER = ECGroupMember.Role.MANAGER.ordinal() + 1;
    private static final int MEMBER = ECGroupMember.Role.MEMBER.ordinal() + 1;

    /** The group's members matching the extra condition (on m.*, c.*) as contacts, in stored order. */
    private static List<ECContacts> queryContacts(String groupId, String condition, String... args) {
        String[] all = new String[args.length + 1];
        all[0] = groupId;
        System.arraycopy(args, 0, all, 1, args.length);
        Cursor c = getInstance().sqliteDB().rawQuery("SELECT m." + GroupMembersColumn.VOIPACCOUNT + ", m." + GroupMembersColumn.REMARK
                + ", m." + GroupMembersColumn.ROLE + ", c." + ContactsColumn.USERNAME + " FROM " + T + " m LEFT JOIN "
                + DatabaseHelper.TABLES_NAME_CONTACT + " c ON c." + ContactsColumn.CONTACT_ID + " = m." + GroupMembersColumn.VOIPACCOUNT
                + " WHERE m." + GroupMembersColumn.OWN_GROUP_ID + " = ?" + (condition == null ? "" : " AND " + condition), all);
        List<ECContacts> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                ECContacts contact = new ECContacts(c.getString(0));
                contact.setNickname(c.getString(1) != null ? c.getString(1) : c.getString(3));
                // The member search shows (and marks the keyword in) the remark: the name in the group.
                contact.setRemark(contact.getValidName());
                contact.setRole(ECGroupMember.Role.values()[c.getInt(2) - 1]);
                list.add(contact);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String role(int role) {
        return String.valueOf(role);
    }

    private static final String BY_ROLE = "m." + GroupMembersColumn.ROLE + " = ?";

    public static ECContacts getGroupOwnerById(String groupId) {
        List<ECContacts> list = queryContacts(groupId, BY_ROLE, role(OWNER));
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<ECContacts> getGroupManagersById(String groupId) {
        return queryContacts(groupId, BY_ROLE, role(MANAGER));
    }

    public static List<ECContacts> getGroupNormalMembersById(String groupId) {
        return queryContacts(groupId, BY_ROLE, role(MEMBER));
    }

    /** Managers and plain members: everyone but the owner. */
    public static List<ECContacts> getGroupManagerAndMemberById(String groupId) {
        return queryContacts(groupId, "m." + GroupMembersColumn.ROLE + " <> ?", role(OWNER));
    }

    public static List<ECContacts> getAllGroupContacts(String groupId) {
        return queryContacts(groupId, null);
    }

    public static List<ECContacts> getGroupMembersExceptSelf(String groupId, String account) {
        return queryContacts(groupId, "m." + GroupMembersColumn.VOIPACCOUNT + " <> ?", account);
    }

    public static int getGroupMemberCount(String groupId) {
        return getAllGroupContacts(groupId).size();
    }

    public static int getGroupManagerCount(String groupId) {
        return getGroupManagersById(groupId).size();
    }

    /** The managers as group members. */
    public static List<ECGroupMember> getGroupManagerById(String groupId) {
        List<ECGroupMember> members = new ArrayList<>();
        for (ECContacts c : getGroupManagersById(groupId)) {
            members.add(toMember(groupId, c));
        }
        return members;
    }

    /** The stored member; null when the account is no stored member of the group. */
    public static ECGroupMember getGroupMemberById(String groupId, String account) {
        List<ECContacts> list = queryContacts(groupId, "m." + GroupMembersColumn.VOIPACCOUNT + " = ?", account);
        return list.isEmpty() ? null : toMember(groupId, list.get(0));
    }

    private static ECGroupMember toMember(String groupId, ECContacts c) {
        ECGroupMember member = new ECGroupMember();
        member.setBelong(groupId);
        member.setVoipAccount(c.getContactid());
        member.setDisplayName(c.getNickname());
        member.setRole(c.getRole());
        return member;
    }

    public static int updateGroupMemberNicknameById(String groupId, String account, String nickname) {
        ContentValues cv = new ContentValues();
        cv.put(GroupMembersColumn.REMARK, nickname);
        int n = getInstance().sqliteDB().update(T, cv, WHERE, new String[]{groupId, account});
        getInstance().notifyChanged(groupId);
        return n;
    }

    /**
     * The members whose name or account holds the keyword, among: 0 all, 1 managers and members
     * (not the owner), 2 plain members, 3 all but the signed-in user.
     */
    public static List<ECContacts> searchAllGroupMember(String groupId, int type, String keyword) {
        // No keyword (null) matches every member.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        String match = "(m." + GroupMembersColumn.REMARK + " LIKE ? OR c." + ContactsColumn.USERNAME + " LIKE ? OR m."
                + GroupMembersColumn.VOIPACCOUNT + " LIKE ?)";
        switch (type) {
            case 1:
                return queryContacts(groupId, match + " AND m." + GroupMembersColumn.ROLE + " <> ?", like, like, like, role(OWNER));
            case 2:
                return queryContacts(groupId, match + " AND " + BY_ROLE, like, like, like, role(MEMBER));
            case 3:
                return queryContacts(groupId, match + " AND m." + GroupMembersColumn.VOIPACCOUNT + " <> ?", like, like, like,
                        CCPAppManager.getUserId());
            default:
                return queryContacts(groupId, match, like, like, like);
        }
    }

    /** The member as a contact, only while it is in the chat (joined); null otherwise. */
    public static ECContacts getGroupContactById(String groupId, String account) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupMembersColumn.JOINED},
                GroupMembersColumn.OWN_GROUP_ID + " = ? AND " + GroupMembersColumn.VOIPACCOUNT + " = ?",
                new String[]{groupId, account}, null, null, null);
        try {
            if (!c.moveToFirst() || (!c.isNull(0) && c.getInt(0) == 0)) {
                return null;
            }
        } finally {
            c.close();
        }
        return getGroupContactIgnoreJoined(groupId, account);
    }

    /** The stored members among the accounts, as contacts (in the order given). */
    public static java.util.List<ECContacts> getGroupMembersById(String groupId, String[] accounts) {
        java.util.List<ECContacts> list = new java.util.ArrayList<>();
        for (String account : accounts) {
            ECContacts contact = getGroupContactIgnoreJoined(groupId, account);
            if (contact != null) {
                list.add(contact);
            }
        }
        return list;
    }

    /** The member's name in the group, else its contact name; null when neither is stored. */
    public static String getMemberName(String groupId, String account) {
        ECContacts contact = getGroupContactIgnoreJoined(groupId, account);
        return contact != null && contact.getNickname() != null ? contact.getNickname()
                : ContactSqlManager.getContactNameById(account);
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
