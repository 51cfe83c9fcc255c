package com.solviza.tim.storage;

import android.content.ContentValues;

/** The friends (table friends): account, name, picture and ship ("1" friends, "0" asked). */
public class FriendMessageSqlManager extends AbstractSQLManager {

    private static final String T = DatabaseHelper.TABLES_NAME_FRIENDS;
    private static FriendMessageSqlManager sInstance;

    private static FriendMessageSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new FriendMessageSqlManager();
        }
        return sInstance;
    }

    private FriendMessageSqlManager() {
    }

    /** Stores the friend, or gives the stored one the new name, picture and ship. */
    public static long insertFriendByUserId(String userId, String nickName, String ship, String photoUrl) {
        ContentValues cv = new ContentValues();
        cv.put(FriendColumn.Friend_Nick, nickName);
        cv.put(FriendColumn.Friend_ship, ship);
        cv.put(FriendColumn.Friend_Pic, photoUrl);
        int n = getInstance().sqliteDB().update(T, cv, FriendColumn.Friend_ID + " = ?", new String[]{userId});
        if (n > 0) {
            return n;
        }
        cv.put(FriendColumn.Friend_ID, userId);
        return getInstance().sqliteDB().insert(T, null, cv);
    }

    public static int delFriend(String userId) {
        return getInstance().sqliteDB().delete(T, FriendColumn.Friend_ID + " = ?", new String[]{userId});
    }
}
