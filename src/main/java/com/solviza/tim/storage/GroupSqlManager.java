package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;
import com.solviza.tim.hxy.bean.SearchGroup;

import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.List;

/** The groups the user knows (table groups2), whether the user is in them and whether they notify. */
public class GroupSqlManager extends AbstractSQLManager {

    private static final String T = DatabaseHelper.TABLES_NAME_GROUPS_2;
    private static GroupSqlManager sInstance;

    private static GroupSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new GroupSqlManager();
        }
        return sInstance;
    }

    private GroupSqlManager() {
    }

    public static void registerGroupObserver(OnMessageChange observer) {
        getInstance().registerObserver(observer);
    }

    public static void unregisterGroupObserver(OnMessageChange observer) {
        getInstance().unregisterObserver(observer);
    }

    public static void notifyGroupChanged(String groupId) {
        getInstance().notifyChanged(groupId);
    }

    private static ContentValues values(ECGroup group) {
        ContentValues cv = new ContentValues();
        cv.put(GroupColumn.GROUP_NAME, group.getName());
        cv.put(GroupColumn.GROUP_OWNER, group.getOwner());
        cv.put(GroupColumn.GROUP_DECLARED, group.getDeclare());
        cv.put(GroupColumn.GROUP_TYPE, group.getScope().ordinal());
        cv.put(GroupColumn.GROUP_PERMISSION, group.getPermission().ordinal());
        cv.put(GroupColumn.GROUP_MEMBER_COUNTS, group.getCount());
        cv.put(GroupColumn.GROUP_DATE_CREATED, String.valueOf(group.getDateCreated()));
        cv.put(GroupColumn.GROUP_Discussion, group.isDiscuss() ? 1 : 0);
        return cv;
    }

    /**
     * Stores the group (or updates the stored one) with whether the user is in it; the
     * anonymity flag has no column and is not kept. Returns the row id or rows changed.
     */
    public static long insertGroup(ECGroup group, boolean joined, boolean isAnonymity, boolean isDiscuss) {
        ContentValues cv = values(group);
        cv.put(GroupColumn.GROUP_JOINED, joined ? 1 : 0);
        cv.put(GroupColumn.GROUP_Discussion, isDiscuss ? 1 : 0);
        cv.put(GroupColumn.GROUP_ISNOTICE, group.isNotice() ? 1 : 2);
        int n = getInstance().sqliteDB().update(T, cv, GroupColumn.GROUP_ID + " = ?", new String[]{group.getGroupId()});
        long ret = n;
        if (n == 0) {
            cv.put(GroupColumn.GROUP_ID, group.getGroupId());
            ret = getInstance().sqliteDB().insert(T, null, cv);
        }
        notifyGroupChanged(group.getGroupId());
        return ret;
    }

    /** Stores the groups with the joined flag (1: the user is in them). */
    public static void insertGroupInfos(List<ECGroup> groups, int joined) {
        for (ECGroup g : groups) {
            insertGroup(g, joined == 1, false, g.isDiscuss());
        }
    }

    /** Stores the group by id and name when it is not stored yet. */
    public static void checkGroup(String groupId, String name) {
        if (getECGroup(groupId) == null) {
            ECGroup g = new ECGroup();
            g.setGroupId(groupId);
            g.setName(name);
            insertGroup(g, true, false, false);
        }
    }

    /** Updates the stored group's fields (its joined and notify flags stay). */
    public static int updateGroup(ECGroup group) {
        int n = getInstance().sqliteDB().update(T, values(group), GroupColumn.GROUP_ID + " = ?", new String[]{group.getGroupId()});
        if (n == 0) {
            insertGroup(group, true, false, group.isDiscuss());
        }
        notifyGroupChanged(group.getGroupId());
        return n;
    }

    public static int updateJoinStatus(String groupId, boolean joined) {
        ContentValues cv = new ContentValues();
        cv.put(GroupColumn.GROUP_JOINED, joined ? 1 : 0);
        int n = getInstance().sqliteDB().update(T, cv, GroupColumn.GROUP_ID + " = ?", new String[]{groupId});
        notifyGroupChanged(groupId);
        return n;
    }

    public static int updateUNJoin(String groupId) {
        return updateJoinStatus(groupId, false);
    }

    public static int delGroup(String groupId) {
        int n = getInstance().sqliteDB().delete(T, GroupColumn.GROUP_ID + " = ?", new String[]{groupId});
        notifyGroupChanged(groupId);
        return n;
    }

    public static int delALLGroup() {
        int n = getInstance().sqliteDB().delete(T, null, null);
        notifyGroupChanged(null);
        return n;
    }

    /** The ids of the stored groups the user is in (joined) or not. */
    public static List<String> getAllGroupIdBy(boolean joined) {
        List<String> ids = new ArrayList<>();
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupColumn.GROUP_ID}, GroupColumn.GROUP_JOINED + " = ?",
                new String[]{joined ? "1" : "0"}, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** The stored group; null when none. */
    public static ECGroup getECGroup(String groupId) {
        if (groupId == null) {
            return null;
        }
        Cursor c = getInstance().sqliteDB().query(T, null, GroupColumn.GROUP_ID + " = ?", new String[]{groupId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ECGroup g = new ECGroup();
            g.setGroupId(groupId);
            g.setName(c.getString(c.getColumnIndex(GroupColumn.GROUP_NAME)));
            g.setOwner(c.getString(c.getColumnIndex(GroupColumn.GROUP_OWNER)));
            g.setDeclare(c.getString(c.getColumnIndex(GroupColumn.GROUP_DECLARED)));
            g.setCount(c.getInt(c.getColumnIndex(GroupColumn.GROUP_MEMBER_COUNTS)));
            g.setPermission(ECGroup.Permission.values()[c.getInt(c.getColumnIndex(GroupColumn.GROUP_PERMISSION))]);
            g.setScope(ECGroup.Scope.values()[c.getInt(c.getColumnIndex(GroupColumn.GROUP_TYPE))]);
            g.setIsDiscuss(c.getInt(c.getColumnIndex(GroupColumn.GROUP_Discussion)) == 1);
            g.setIsNotice(c.getInt(c.getColumnIndex(GroupColumn.GROUP_ISNOTICE)) == 1);
            String created = c.getString(c.getColumnIndex(GroupColumn.GROUP_DATE_CREATED));
            g.setDateCreated(created == null ? 0 : Long.parseLong(created));
            return g;
        } finally {
            c.close();
        }
    }

    /** The joined groups the user owns. */
    public static List<ECGroup> getOwnerGroups(String userId) {
        return groups(GroupColumn.GROUP_JOINED + " = 1 AND " + GroupColumn.GROUP_OWNER + " = ?", new String[]{userId});
    }

    /** The joined groups the user does not own. */
    public static List<ECGroup> getJoinGroups(String userId) {
        return groups(GroupColumn.GROUP_JOINED + " = 1 AND (" + GroupColumn.GROUP_OWNER + " IS NULL OR "
                + GroupColumn.GROUP_OWNER + " != ?)", new String[]{userId});
    }

    /** The joined groups whose name holds the keyword. */
    public static List<ECGroup> getJoinGroupByName(String keyword) {
        return groups(GroupColumn.GROUP_JOINED + " = 1 AND " + GroupColumn.GROUP_NAME + " LIKE ?", new String[]{"%" + keyword + "%"});
    }

    private static List<ECGroup> groups(String where, String[] args) {
        List<ECGroup> list = new ArrayList<>();
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupColumn.GROUP_ID}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(getECGroup(c.getString(0)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static String getGroupNameById(String groupId) {
        ECGroup g = getECGroup(groupId);
        return g == null ? null : g.getName();
    }

    /** Whether new messages of the group show a notification (true for a group not stored). */
    public static boolean isGroupNotify(String groupId) {
        ECGroup g = getECGroup(groupId);
        return g == null || g.isNotice();
    }

    /** Whether the user is in the stored group. */
    public static boolean getJoinState(String groupId) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupColumn.GROUP_JOINED}, GroupColumn.GROUP_ID + " = ?",
                new String[]{groupId}, null, null, null);
        try {
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }

    public static List<SearchGroup> getSearchGroupByKeyword(String keyword, List<String> members, String msgKeyword) {
        return getSearchGroupByKeyword(keyword, members, msgKeyword, 0, -1);
    }

    /**
     * The joined groups whose name holds the keyword, that have all the given members and (with a
     * message keyword) a message holding it. A limit below zero means all.
     */
    public static List<SearchGroup> getSearchGroupByKeyword(String keyword, List<String> members, String msgKeyword,
                                                            int offset, int limit) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(GroupColumn.GROUP_JOINED + " = 1 AND " + GroupColumn.GROUP_NAME + " LIKE ?");
        args.add("%" + keyword + "%");
        if (members != null) {
            for (String member : members) {
                where.append(" AND EXISTS (SELECT 1 FROM ").append(DatabaseHelper.TABLES_NAME_GROUP_MEMBERS)
                        .append(" m WHERE m.").append(GroupMembersColumn.OWN_GROUP_ID).append(" = ").append(T).append(".")
                        .append(GroupColumn.GROUP_ID).append(" AND m.").append(GroupMembersColumn.VOIPACCOUNT).append(" = ?)");
                args.add(member);
            }
        }
        if (msgKeyword != null && msgKeyword.length() > 0) {
            where.append(" AND EXISTS (SELECT 1 FROM ").append(DatabaseHelper.TABLES_NAME_IM_MESSAGE).append(" i WHERE i.")
                    .append(IMessageColumn.SESSION_ID).append(" = ").append(T).append(".").append(GroupColumn.GROUP_ID)
                    .append(" AND i.").append(IMessageColumn.BODY).append(" LIKE ?)");
            args.add("%" + msgKeyword + "%");
        }
        List<SearchGroup> list = new ArrayList<>();
        Cursor c = getInstance().sqliteDB().query(T, new String[]{GroupColumn.GROUP_ID, GroupColumn.GROUP_NAME},
                where.toString(), args.toArray(new String[0]), null, null, null, limit < 0 ? null : offset + ", " + limit);
        try {
            while (c.moveToNext()) {
                SearchGroup group = new SearchGroup();
                group.setGroupId(c.getString(0));
                group.setGroupName(c.getString(1));
                group.setNameKeyword(keyword);
                list.add(group);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores who may join the group. */
    public static int updateGroupPermission(String groupId, ECGroup.Permission permission) {
        ContentValues cv = new ContentValues();
        cv.put(GroupColumn.GROUP_PERMISSION, permission.ordinal());
        int n = getInstance().sqliteDB().update(T, cv, GroupColumn.GROUP_ID + " = ?", new String[]{groupId});
        notifyGroupChanged(groupId);
        return n;
    }
}
