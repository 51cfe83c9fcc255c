/*
 * Stores schedules per group in the schedule table. createSchedule replaces any earlier row for
 * the group, and status changes update that row in place. getSchedule returns a row only when its
 * message status is 1 and its sender is the account chosen by the group_members subquery. All
 * methods are static and share one lazily built instance for database access.
 */
package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.solviza.tim.hxy.bean.Schedule;

public class ScheduleSqlManager extends AbstractSQLManager {
    private static ScheduleSqlManager sInstance;

    private static ScheduleSqlManager getInstance() {

        if (sInstance == null) {
            sInstance = new ScheduleSqlManager();
        }
        return sInstance;
    }

    private ScheduleSqlManager() {
    }

    public static long createSchedule(Schedule schedule) {
        // Only one schedule is kept per group
        deleteSchedule(schedule.getGroupId());

        // The delete above catches no exceptions, so a database error there reaches the caller
        // before anything is inserted.
        ContentValues values = new ContentValues();
        values.put("sch_group_id", schedule.getGroupId());
        values.put("sch_msg_id", schedule.getMsgId());
        values.put("sch_msg_version", schedule.getMsgVersion());
        values.put("sch_msg_txt", schedule.getMsgTxt());
        values.put("sch_msg_status", schedule.getMsgStatus());
        values.put("sch_sender", schedule.getSender());
        values.put("sch_status", schedule.getStatus());
        values.put("sch_time", schedule.getTime());
        return getInstance().sqliteDB().insert("schedule", null, values);
    }

    /**
     * Returns the group's schedule, or null when no row matches or the query fails. Only the first
     * row is read, and the group id comes from the argument because it is not selected.
     */
    public static Schedule getSchedule(String groupId) {
        Schedule schedule = null;
        Cursor cursor = null;
        try {
            String sql = "select sch_msg_id,sch_msg_version,sch_msg_txt,sch_status"
                    + " from schedule"
                    + " where sch_msg_status = 1"
                    + " and sch_group_id = ?"
                    + " and sch_sender"
                    + " = (select voipaccount from group_members"
                    + " where voipaccount !=10089"
                    + " and role = 1"
                    + " and group_id = ?)";
            // The group id fills both placeholders: the outer filter and the group_members
            // subquery.
            String[] args = {groupId, groupId};
            cursor = getInstance().sqliteDB().rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                schedule = new Schedule();
                schedule.setGroupId(groupId);
                schedule.setMsgId(cursor.getString(0));
                schedule.setMsgVersion(cursor.getLong(1));
                schedule.setMsgTxt(cursor.getString(2));
                schedule.setStatus(cursor.getInt(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return schedule;
    }

    /**
     * Unlike the read methods, this catches no exceptions, so database errors reach the caller.
     */
    public static void deleteSchedule(String groupId) {
        String sql = "delete from schedule where sch_group_id = ?";
        getInstance().sqliteDB().execSQL(sql, new String[]{groupId});
    }

    /**
     * Writes status 1 to the row that matches both ids. revokeSchedule writes 2 through the same
     * helper.
     */
    public static long completeSchedule(String groupId, String msgId) {
        return updateScheduleStatus(groupId, msgId, 1);
    }

    public static long revokeSchedule(String groupId, String msgId) {
        return updateScheduleStatus(groupId, msgId, 2);
    }

    /**
     * Returns the update's result, which the caller can use to see whether any row had that group
     * and message id.
     */
    private static long updateScheduleStatus(String groupId, String msgId, int status) {
        ContentValues values = new ContentValues();
        values.put("sch_status", status);
        String whereClause = "sch_group_id = ? and sch_msg_id = ?";
        String[] whereArgs = {groupId, msgId};
        return getInstance().sqliteDB().update("schedule", values, whereClause, whereArgs);
    }

}
