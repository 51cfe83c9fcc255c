/*
 * Defines the local SQLite schema for chat data and gives every storage manager one shared
 * connection to it. Subclasses call sqliteDB(), which goes through DatabaseHelper.getInstance().
 * That call lazily opens a per-user database file, running onCreate or onUpgrade, and keeps the
 * helper and connection in static fields until destroy() closes both. The nested column classes
 * hold the column-name strings from which both the CREATE statements and the trigger SQL are
 * built, so changing a constant changes it everywhere at once. Most session-list bookkeeping runs
 * inside SQLite: inserting, updating or deleting message or system-notice rows rewrites the
 * matching im_thread row, and deleting a session row deletes its messages and notices.
 */
package com.solviza.tim.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.LogUtil;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * Subclasses share the single static connection held by DatabaseHelper, but each instance owns its
 * own observer list. A change announced through one manager therefore reaches only the observers
 * registered on that same manager object.
 */
public abstract class AbstractSQLManager {

    /**
     * Fully qualified class name. It is used as the prefix of the verbose log line that most
     * CREATE TABLE builders write before executing.
     */
    public static final String TAG = AbstractSQLManager.class.getName();
    /**
     * Created with the manager and never replaced, so registrations last as long as this manager
     * object. It is independent of the database fields and is not cleared by destroy().
     */
    private final MessageObservable mMsgObservable = new MessageObservable();

    /**
     * Calls getInstance() on every use instead of caching the connection. After destroy(), the
     * next call therefore reopens the database, and the file name uses the user id current at that
     * moment. Being final, it keeps subclasses on the shared helper.
     */
    protected final SQLiteDatabase sqliteDB() {
        return DatabaseHelper.getInstance().getSqliteDB();
    }

    /**
     * Static, so it closes the connection for every manager at once, not just this one; opens
     * none when none is open.
     */
    public static void destroy() {
        // Only the helper reference is tested. closeSqliteDB then clears both static fields, so
        // the next getInstance() builds a fresh helper and connection.
        if (DatabaseHelper.instance != null) {
            DatabaseHelper.instance.closeSqliteDB();
        }
    }

    /**
     * Adds the observer to this instance's observable, not a shared one. Pair it with
     * unregisterObserver on the same manager object.
     */
    public void registerObserver(OnMessageChange observer) {
        mMsgObservable.registerObserver(observer);
    }

    public void unregisterObserver(OnMessageChange observer) {
        mMsgObservable.unregisterObserver(observer);
    }

    /**
     * Hands arg unchanged to this manager's observable. Nothing in this class calls it, so the
     * subclass that writes rows decides when listeners hear about a change.
     */
    public void notifyChanged(String arg) {
        mMsgObservable.notifyChanged(arg);
    }

    /**
     * 基类,提供默认表列的定义（ID）
     */
    class BaseColumn {
        /**
         * Every table here, including imginfo through its literal column name, uses this name for
         * its INTEGER PRIMARY KEY AUTOINCREMENT column. Subclasses inherit it, so
         * IMessageColumn.ID and IThreadColumn.ID resolve to the same text.
         */
        public static final String ID = "ID";
        /**
         * Same text as IThreadColumn.UNREAD_COUNT, so either constant names the session table's
         * unread counter.
         */
        public static final String UNREAD_NUM = "unreadCount";
    }

    /**
     * messgae----表结构
     */
    public class IMessageColumn extends BaseColumn {
        /**
         * Text session id stored on each message. The upgrade step for versions below 5000015 adds
         * it to existing databases. The triggers still link messages to sessions through
         * OWN_THREAD_ID, not through this column.
         */
        public static final String SESSION_ID = "sessionId";
        public static final String MESSAGE_ID = "msgid";
        /**
         * Maps to the column serverTime. The insert trigger copies it into the session's date and
         * update time. The update trigger and the second delete trigger order by it to find the
         * newest message.
         */
        public static final String CREATE_DATE = "serverTime";
        /**
         * Maps to createdTime. Only the first delete trigger orders by it, when choosing the
         * snippet, box type, send status and message type that remain after a delete.
         */
        public static final String RECEIVE_DATE = "createdTime";
        /**
         * Copied into the session's contactid by the insert trigger, the update trigger and the
         * second delete trigger. The insert trigger also skips the unread increment when this
         * value equals '10089'.
         */
        public static final String sender = "sender";
        public static final String AT_ID = "atId";
        public static final String AT_READ = "atRead";
        public static final String USER_DATA = "userData";
        /**
         * Column state. Triggers copy it into the session's sendStatus from the inserted row or
         * from the newest remaining row.
         */
        public static final String SEND_STATUS = "state";
        public static final String READ_STATUS = "isRead";
        public static final String MESSAGE_TYPE = "msgType";
        public static final String VERSION = "version";
        /**
         * Column named text, the same name as IThreadColumn.SNIPPET. The delete trigger's inner
         * SELECT aliases it AS text so the outer SELECT can name it unambiguously.
         */
        public static final String BODY = "text";
        public static final String DURATION = "duration";
        /**
         * Integer pointer to im_thread.ID, not to the text THREAD_ID. Every message trigger finds
         * the session to rewrite by matching this value. An insert whose value matches no session
         * row stores the message but changes no session.
         */
        public static final String OWN_THREAD_ID = "sid";
        /**
         * The triggers compare this column to literal numbers. Rows holding 3 are left out of the
         * session's SumCount, and only inserts holding 1 raise its unread count.
         */
        public static final String BOX_TYPE = "box_type";
        public static final String FILE_PATH = "localPath";
        public static final String FILE_URL = "url";
        public static final String FILE_THUMB = "fileThumb";
        public static final String FILE_NAME = "filename";
        /**
         * DECIMAL(20,0) with default 0, declared the same way in the create statement and in the
         * upgrade below 5000015.
         */
        public static final String FILE_SIZE = "fileSize";
        /**
         * Added by the upgrade below 5000016 and also present in the create statement, so fresh
         * installs and upgraded installs end with the same columns.
         */
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String REMARK = "remark";
        // 表示群组消息已读人数
        public static final String readCount = "readcount";

        /**
         * Declared DECIMAL(20,0) DEFAULT 0 both in the create statement and in the upgrade below
         * 5000001. SQLite fills existing rows with the default when a column is added, so older
         * rows read back 0 rather than NULL.
         */
        public static final String MSG_PROGRESS = "msg_progress";
        public static final String MSG_MAX = "msg_max";


    }

    /**
     * 草稿----表结构
     * */
    public class IMDraftColumn extends BaseColumn {
        /**
         * Holds the same text as IThreadColumn.THREAD_ID, not the integer ID. Both draft triggers
         * match sessions on it. The table declares it unique, so each session has at most one
         * draft row, and inserting a second one fails.
         */
        public static final String SESSION_ID = "sessionId";
        public static final String TYPE = "type";
        /**
         * Both draft triggers copy this into the session's updateTime, overwriting whatever a
         * message insert or update last wrote there.
         */
        public static final String UPDATE_TIME = "updateTime";
        public static final String TEXT = "text";
        public static final String AT_ID = "atId";
    }

    /**
     * messgaeSession-----表结构
     */
    public class IThreadColumn extends BaseColumn {
        /**
         * Column sessionId holds the text session id. It is distinct from ID, the integer key that
         * message and notice rows reference through sid. Draft triggers match on this column,
         * while message and notice triggers match on ID.
         */
        public static final String THREAD_ID = "sessionId";
        public static final String CONTACT_ID = "contactid";
        /**
         * Raised by one per qualifying message insert. For system notices it is instead recounted
         * from rows whose isRead is 0.
         */
        public static final String UNREAD_COUNT = "unreadCount";
        /**
         * Preview text. It is filled from a message body or, for system notices, from the verify
         * message of the newest notice.
         */
        public static final String SNIPPET = "text";
        public static final String DATE = "dateTime";
        /**
         * Written from two sources: message inserts and updates set it from serverTime, and draft
         * inserts and updates set it from the draft's updateTime. Whichever trigger ran last wins.
         */
        public static final String UPDATE_TIME = "updateTime";
        public static final String BOX_TYPE = "boxType";
        public static final String SEND_STATUS = "sendStatus";
        public static final String READ_COUNT = "readCount";
        /**
         * Column type. Message triggers copy the message type into it, while a system-notice
         * insert writes the literal 1000.
         */
        public static final String MESSAGE_TYPE = "type";
        /**
         * Column SumCount. Insert and delete triggers on both messages and notices recount it with
         * COUNT rather than incrementing it. Message updates leave it unchanged.
         */
        public static final String MESSAGE_COUNT = "SumCount";
        public static final String IS_TOP = "isTop";
        public static final String CHAT_BG = "chatbg";
        public static final String IS_NOTICE = "isnotice";
        /**
         * Added with default 0 by the upgrade below 5000005. Existing sessions therefore read 0
         * after the upgrade.
         */
        public static final String DISPLAY = "display";
    }

    /**
     * 讨论组
     */
    class GroupColumn extends BaseColumn {
        //讨论组id
        public static final String GROUP_ID = "groupid";
        //讨论组名称
        public static final String GROUP_NAME = "name";
        //讨论组群主
        public static final String GROUP_OWNER = "owner";
        //是否申明
        public static final String GROUP_DECLARED = "declared";
        //讨论组类型
        public static final String GROUP_TYPE = "type";
        //讨论组公开、密码处理
        public static final String GROUP_PERMISSION = "permission";
        //讨论组成员数量
        public static final String GROUP_MEMBER_COUNTS = "count";
        //是否加入讨论组
        public static final String GROUP_JOINED = "joined";

        /**
         * Stored as TEXT in groups2.
         */
        public static final String GROUP_DATE_CREATED = "create_date";

        /**
         * The groups2 table gives this column DEFAULT 1, so a group inserted without a value reads
         * back 1.
         */
        public static final String GROUP_ISNOTICE = "isnotice";
        /**
         * 是否讨论组
         */
        public static final String GROUP_Discussion = "isdiscussion";


    }

    /**
     * 讨论组成员
     */
    public class GroupMembersColumn extends BaseColumn {
        //讨论组id
        public static final String OWN_GROUP_ID = "group_id";
        //讨论组成员账号
        public static final String VOIPACCOUNT = "voipaccount";
        //讨论组成员邮箱
        public static final String MAIL = "mail";
        //讨论组成员备注
        public static final String REMARK = "remark";
        //讨论组成员电话
        public static final String TEL = "tel";
        //讨论组成员签名
        public static final String SIGN = "sign";

        /**
         * Stored as TEXT in group_members.
         */
        public static final String BIRTH = "birth";
        //讨论组成员角色
        public static final String ROLE = "role";
        //讨论组成员性别
        public static final String SEX = "sex";

        /**
         * A separate column from ROLE ("rule" versus "role"). Both are INTEGER, but role defaults
         * to 1 and rule to 0.
         */
        public static final String RULE = "rule";
        //讨论组成员是否禁言
        public static final String ISBAN = "isban";
        //登入状态
        public static final String JOINED = "joined";

    }

    /**
     * 联系人
     */
    public class ContactsColumn extends BaseColumn {
        /**
         * Declared UNIQUE ON CONFLICT ABORT. An insert that repeats an existing value fails with a
         * constraint error and that statement's changes are undone.
         */
        public static final String CONTACT_ID = "contact_id";
        //好友类型
        public static final String type = "type";
        //好友账号
        public static final String USERNAME = "username";
        //好友备注
        public static final String REMARK = "remark";

        /**
         * Stored as TEXT in the contacts table, like TOKEN and SUBTOKEN below.
         */
        public static final String SUBACCOUNT = "subAccount";

        public static final String TOKEN = "token";

        public static final String SUBTOKEN = "subToken";

    }

    /**
     * 系统消息----表结构
     */
    class SystemNoticeColumn extends BaseColumn {
        /**
         * Declared UNIQUE ON CONFLICT ABORT, so a notice id can be inserted only once. A rejected
         * duplicate fires no insert trigger.
         */
        public static final String NOTICE_ID = "notice_id";
        /**
         * Stored as TEXT. It is kept separate from the session link, which uses OWN_THREAD_ID.
         */
        public static final String NOTICE_GROUPID = "groupId";
        public static final String ADMIN = "admin";
        //申请信息
        public static final String NOTICE_VERIFYMSG = "verifymsg";
        /**
         * Stored as TEXT in system_notice.
         */
        public static final String NOTICE_DECLARED = "declared";
        //申请人
        public static final String NOTICE_NICKNAME = "nickName";
        /**
         * Column member, stored as TEXT and declared last in the table.
         */
        public static final String NOTICE_WHO = "member";
        //是否查看
        public static final String NOTICE_READ_STATUS = "isRead";
        //消息类型
        public static final String NOTICE_TYPE = "type";
        //申请时间
        public static final String NOTICE_DATECREATED = "dateCreated";
        //讨论组名称
        public static final String NOTICE_GROUPNAME = "groupName";
        //操作状态
        public static final String NOTICE_OPERATION_STATE = "confirm";
        //版本信息
        public static final String NOTICE_VERSION = "version";

        /**
         * Same column name as the messages' sid, and both point at im_thread.ID. A session row can
         * therefore be rewritten by triggers from both tables, and the one that fired last decides
         * the shared columns.
         */
        public static final String OWN_THREAD_ID = "sid";
    }

    /**
     * This table has no sid column, so no trigger ties its rows to sessions.
     */
    class SystemNoticeColumnFriend extends BaseColumn {
        // 系统消息发送方账号
        public static final String NOTICE_SEND = "sender";
        // 系统收到信息类型
        public static final String NOTICE_SUBTYPE = "subtype";
        // 系统收取时间
        public static final String NOTICE_DATECREATED = "dateCreated";
        // 系统接收的电话号
        public static final String NOTICE_RECE = "receiver";
        // 系统消息内容
        public static final String NOTICE_MSG = "msg";
        // 系统消息发送人的nickName
        public static final String NOTICE_NICKNAME_SEND = "send_nickname";
    }

    /**
     * friend_id carries no unique constraint in the friends table, so repeated inserts store
     * separate rows.
     */
    class FriendColumn extends BaseColumn {
        // 好友的账号ID
        public static final String Friend_ID = "friend_id";
        // 好友的nickname
        public static final String Friend_Nick = "nickname";
        // 好友的头像URL
        public static final String Friend_Pic = "photo_url";
        // 好友的手机号
        public static final String Friend_PhoneNum = "phonenum";
        // 好友的备注
        public static final String Friend_remark = "remark";
        // 好友的关系
        public static final String Friend_ship = "ship";
    }

    /**
     * Backs a table with no triggers. It is created on fresh installs and by the upgrade below
     * 5000004.
     */
    class SearchHistoryColumn extends BaseColumn {
        // 搜索文本
        public static final String HIST_TEXT = "hist_text";
        // 搜索结果数量
        public static final String HIST_COUNT = "hist_count";
        // 搜索页面
        public static final String HIST_PAGE = "hist_page";
        // 搜索时间
        public static final String HIST_DATETIME = "hist_datetime";
    }

    /**
     * Backs a table with no triggers. The upgrade below 5000010 drops and recreates it, so rows
     * stored before that upgrade are discarded.
     */
    class ScheduleColumn extends BaseColumn {
        // 群组ID
        public static final String SCH_GROUP_ID = "sch_group_id";
        // 消息ID
        public static final String SCH_MSG_ID = "sch_msg_id";
        // 消息版本
        public static final String SCH_MSG_VERSION = "sch_msg_version";
        // 消息内容
        public static final String SCH_MSG_TXT = "sch_msg_txt";
        // 发送者
        public static final String SCH_SENDER = "sch_sender";
        // 消息状态
        public static final String SCH_MSG_STATUS = "sch_msg_status";
        // 日程状态
        public static final String SCH_STATUS = "sch_status";
        // 接收时间
        public static final String SCH_TIME = "sch_time";
    }
    /**
     * 稍后处理表
     */
    class LaterDealColumn extends BaseColumn {
        // 会话ID
        public static final String LD_SESSION_ID = "ld_session_id";
        // 消息ID
        public static final String LD_MSG_ID = "ld_msg_id";
        // 消息类型
        public static final String LD_MSG_TYPE = "ld_msg_type";
        // 消息内容
        public static final String LD_MSG_TXT = "ld_msg_txt";
        // 发送者
        public static final String LD_SENDER = "ld_sender";
        // 状态
        public static final String LD_STATUS = "ld_status";
        // 创建时间
        public static final String LD_CREATE_TIME = "ld_create_time";
    }


    /***
     * DatabaseHelper
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The session table. Every trigger in this file that updates sessions writes here.
         */
        static final String TABLES_NAME_IM_SESSION = "im_thread";
        static final String TABLES_NAME_IM_MESSAGE = "im_message";
        static final String TABLES_NAME_GROUPS_2 = "groups2";
        static final String TABLES_NAME_IM_DRAFT = "im_draft";
        static final String TABLES_NAME_GROUP_MEMBERS = "group_members";
        static final String TABLES_NAME_SYSTEM_NOTICE = "system_notice";
        static final String TABLES_NAME_SYSTEM_NOTICE_FRIEND = "friend_system_notice";
        static final String TABLES_NAME_CONTACT = "contacts";
        static final String TABLES_NAME_FRIENDS = "friends";
        /**
         * Public, unlike most table names above, so code outside this package can name these
         * tables.
         */
        public static final String TABLES_NAME_SEARCH_HISTORY = "search_history";
        public static final String TABLES_NAME_SCHEDULE = "schedule";
        public static final String TABLES_NAME_LATER_DEAL = "later_deal";

        /**
         * Prefixed with the user id in getInstance(), giving each user a separate database file.
         */
        private static final String DATABASE_NAME = "FAST_Msg.db";
        /**
         * Passed to SQLiteOpenHelper, which compares it with the version stored in the file. A
         * lower stored version runs onUpgrade. A higher stored version reaches the helper's
         * default downgrade handling, which throws, because no downgrade method is defined here.
         * Raising this value requires a matching new upgrade step.
         */
        private static final int databaseVersion = 5000016;
        /**
         * Volatile so the double-checked locking in getInstance() cannot publish a partly built
         * helper to another thread.
         */
        private static volatile DatabaseHelper instance = null;
        /**
         * Static, so all managers use this one connection. It is set together with instance and
         * cleared by closeSqliteDB.
         */
        private static volatile SQLiteDatabase sqliteDB = null;

        /**
         * Private, so helpers are built only inside getInstance().
         */
        private DatabaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the
         * second check inside the lock stops two threads that both saw null from opening two
         * helpers.
         */
        public static DatabaseHelper getInstance() {
            if (instance == null)
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        // The name combines the current user id with DATABASE_NAME. For a user id
                        // u42 the file is u42_FAST_Msg.db, so switching users after destroy()
                        // opens a different file.
                        DatabaseHelper helper = new DatabaseHelper(ImManager.getApp(), CCPAppManager.getUserId() + "_" + DATABASE_NAME, null, databaseVersion);
                        // getWritableDatabase runs onCreate or onUpgrade when needed, inside the
                        // helper's transaction. The connection is stored before instance is
                        // published, so any thread that sees a non-null instance also sees
                        // sqliteDB set.
                        sqliteDB = helper.getWritableDatabase();
                        instance = helper;
                    }
                }
            return instance;
        }

        /**
         * Returns the static connection, which is null after closeSqliteDB.
         * AbstractSQLManager.sqliteDB() calls getInstance() first, and that reopens the database
         * when needed.
         */
        public SQLiteDatabase getSqliteDB() {
            return sqliteDB;
        }

        /**
         * Clears both static fields, so the next getInstance() builds a new helper and connection.
         */
        public void closeSqliteDB() {
            try {
                if (instance != null) {
                    // SQLiteOpenHelper.close() closes the database that this helper opened.
                    // Nulling instance afterwards makes getInstance() build a new helper on its
                    // next call.
                    instance.close();
                    instance = null;
                }
                // sqliteDB was opened by the same helper. Nulling it means getSqliteDB() no longer
                // hands out the closed connection.
                if (sqliteDB != null) {
                    sqliteDB.close();
                    sqliteDB = null;
                }
            } catch (Exception ex) {
                // Any exception is logged and not rethrown, so destroy() never fails for its
                // caller.
                LogUtils.log(ex.toString());
            }
        }

        /**
         * Order matters. Each trigger is created after the table it fires on, because SQLite
         * rejects CREATE TRIGGER for a table that does not exist. For example, the im_thread
         * delete trigger made in createTriggerForIMessage needs createTableForISession to have run
         * first. The create statements already include every column the upgrade steps add.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createTableForContacts(db);
            createTableForIMessage(db);
            createTableForISession(db);
            createTriggerForIMessage(db);
            createTaleForIMGroups(db);
            createTableGroupMembers(db);
            createTableSystemNotice(db);
            createFriendTableSystemNotice(db);
            createFriendTable(db);
            createTriggerForSystemNotice(db);
            createImgInfoTable(db);
            createTableIMDraft(db);
            createTriggerForIMDraft(db);
            createTableForSearchHistory(db);
            createTableForSchedule(db);
            createTableForLaterDeal(db);
        }

        /**
         * Steps are cumulative: every block whose threshold exceeds oldVersion runs, in file
         * order. From 5000006, the blocks for below 5000007, 5000010, 5000012, 5000013, 5000014,
         * 5000015 and 5000016 run, and the earlier ones are skipped. Each ALTER assumes the column
         * is absent at that version. An SQLite error rolls back the whole transaction and
         * propagates out of getWritableDatabase.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Applies only to databases older than 5000000. IF EXISTS keeps the drop from failing
            // when the trigger is absent.
            if (oldVersion < 5000000) {
                //删除旧触发器
                db.execSQL("DROP TRIGGER IF EXISTS delete_obsolete_threads_im");
            }
            //添加进度条属性
            if (oldVersion < 5000001) {
                // Adds the progress and max columns with default 0. createTableForIMessage
                // declares the same two columns, so both install paths agree.
                String alter_1 = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.MSG_PROGRESS + " DECIMAL(20,0) DEFAULT 0";

                String alter_2 = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.MSG_MAX + " DECIMAL(20,0) DEFAULT 0";
                db.execSQL(alter_1);
                db.execSQL(alter_2);
            }

            // 添加群聊进入聊天状态记录
            if (oldVersion < 5000003) {
                // Adds the joined flag to group members, with existing members reading 0.
                String alter_3 = "ALTER TABLE " + TABLES_NAME_GROUP_MEMBERS + " ADD COLUMN " +
                        GroupMembersColumn.JOINED + " INTEGER DEFAULT 0";
                db.execSQL(alter_3);
            }

            // CREATE TABLE IF NOT EXISTS leaves an existing search_history table untouched.
            if (oldVersion < 5000004) {
                createTableForSearchHistory(db);
            }
            if (oldVersion < 5000005) {
                // Adds the display flag to sessions with default 0. createTableForISession
                // declares it too.
                String add_display = "ALTER TABLE " + TABLES_NAME_IM_SESSION + " ADD COLUMN " +
                        IThreadColumn.DISPLAY + " INTEGER DEFAULT 0";
                db.execSQL(add_display);
            }

            if (oldVersion < 5000007) {
                // The literal imginfo table name and column names match createImgInfoTable, which
                // already includes width and height for fresh installs.
                String add_width = "ALTER TABLE imginfo ADD COLUMN width INTEGER DEFAULT 0";
                String add_height = "ALTER TABLE imginfo ADD COLUMN height INTEGER DEFAULT 0";
                db.execSQL(add_width);
                db.execSQL(add_height);
            }

            if (oldVersion < 5000010) {
                // Dropping before recreating replaces the schedule table's definition, and any
                // rows in it are lost.
                db.execSQL("DROP TABLE IF EXISTS " + TABLES_NAME_SCHEDULE);
                createTableForSchedule(db);
            }

            // 用来重建TRIGGER -- im_update_thread_on_insert
            if (oldVersion < 5000012) {
                // Both names are dropped before recreating. CREATE TRIGGER IF NOT EXISTS would
                // otherwise keep an existing trigger of the same name with its old body.
                String delete = "DROP TRIGGER IF EXISTS " + "im_update_thread_on_insert2";
                db.execSQL(delete);
                delete = "DROP TRIGGER IF EXISTS " + "im_update_thread_on_insert";
                db.execSQL(delete);
                createTriggerUpdateThreadOnInsertMessage(db);
            }

            if (oldVersion < 5000013) {
                // Same drop-then-create pattern, so the update trigger gets the current body even
                // when a trigger of that name already exists.
                dropTriggerUpdateThreadOnUpdateMessage(db);
                createTriggerUpdateThreadOnUpdateMessage(db);
            }

            if (oldVersion < 5000014) {
                // IF NOT EXISTS inside the builder leaves an existing later_deal table as it is.
                createTableForLaterDeal(db);
            }
            if (oldVersion < 5000015) {
                // Adds four message columns in one step. The file size uses DECIMAL(20,0) DEFAULT
                // 0 while the text columns have no default, so existing rows read NULL for those
                // three.
                String alter_4 = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.SESSION_ID + " TEXT";
                String alter_5 = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.FILE_THUMB + " TEXT";
                String alter_6 = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.FILE_NAME + " TEXT";
                String alter_7 = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.FILE_SIZE + " DECIMAL(20,0) DEFAULT 0";
                db.execSQL(alter_4);
                db.execSQL(alter_5);
                db.execSQL(alter_6);
                db.execSQL(alter_7);
            }

            if (oldVersion < 5000016) {
                // Adds image dimensions to messages with default 0, matching the create statement.
                String add_width = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.WIDTH + " INTEGER DEFAULT 0";
                String add_height = "ALTER TABLE " + TABLES_NAME_IM_MESSAGE + " ADD COLUMN " +
                        IMessageColumn.HEIGHT + " INTEGER DEFAULT 0";
                db.execSQL(add_width);
                db.execSQL(add_height);
            }
        }

        /**
         * Creates later_deal with no triggers and no unique constraint, so repeated inserts of the
         * same message id store separate rows.
         */
        private void createTableForLaterDeal(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_LATER_DEAL)
                    .append(" (")
                    .append(LaterDealColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(LaterDealColumn.LD_SESSION_ID).append(" TEXT, ")
                    .append(LaterDealColumn.LD_MSG_ID).append(" TEXT, ")
                    .append(LaterDealColumn.LD_MSG_TYPE).append(" INTEGER DEFAULT 0, ")
                    .append(LaterDealColumn.LD_MSG_TXT).append(" TEXT, ")
                    .append(LaterDealColumn.LD_SENDER).append(" TEXT, ")
                    .append(LaterDealColumn.LD_STATUS).append(" INTEGER DEFAULT 0, ")
                    .append(LaterDealColumn.LD_CREATE_TIME).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * Also used by the upgrade below 5000010 right after dropping the table, so it must stay a
         * full definition.
         */
        private void createTableForSchedule(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_SCHEDULE)
                    .append(" (")
                    .append(ScheduleColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(ScheduleColumn.SCH_GROUP_ID).append(" TEXT, ")
                    .append(ScheduleColumn.SCH_MSG_ID).append(" TEXT, ")
                    .append(ScheduleColumn.SCH_MSG_VERSION).append(" INTEGER DEFAULT 0, ")
                    .append(ScheduleColumn.SCH_MSG_TXT).append(" TEXT, ")
                    .append(ScheduleColumn.SCH_SENDER).append(" TEXT, ")
                    .append(ScheduleColumn.SCH_MSG_STATUS).append(" INTEGER DEFAULT 0, ")
                    .append(ScheduleColumn.SCH_STATUS).append(" INTEGER DEFAULT 0, ")
                    .append(ScheduleColumn.SCH_TIME).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * 创建表--------------搜索纪录
         */
        private void createTableForSearchHistory(SQLiteDatabase db) {
            // Shared by onCreate and the upgrade below 5000004. The IF NOT EXISTS guard makes a
            // second run harmless.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_SEARCH_HISTORY)
                    .append(" (")
                    .append(SearchHistoryColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(SearchHistoryColumn.HIST_TEXT).append(" TEXT, ")
                    .append(SearchHistoryColumn.HIST_COUNT).append(" INTEGER DEFAULT 0, ")
                    .append(SearchHistoryColumn.HIST_PAGE).append(" TEXT, ")
                    .append(SearchHistoryColumn.HIST_DATETIME).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * Both triggers match sessions by the text sessionId, so a draft whose session id has no
         * session row updates nothing.
         */
        private void createTriggerForIMDraft(SQLiteDatabase db) {
            StringBuilder sbInsert = new StringBuilder();
            // After an insert, the new draft's updateTime is written onto the session with the
            // same text sessionId.
            String insertTrigger = sbInsert.append("CREATE TRIGGER IF NOT EXISTS update_thread_on_insert_imdraft AFTER INSERT ON ")
                    .append(TABLES_NAME_IM_DRAFT)
                    .append(" BEGIN UPDATE ")
                    .append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.UPDATE_TIME).append("=new.").append(IMDraftColumn.UPDATE_TIME)
                    .append(" WHERE ")
                    .append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.THREAD_ID).append(" = new.").append(IMDraftColumn.SESSION_ID)
                    .append("; END;")
                    .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), insertTrigger);
            db.execSQL(insertTrigger);

            StringBuilder sbUpdate = new StringBuilder();
            // After any update, the session's updateTime is re-read from the draft row matching
            // old.sessionId. Because that column is unique, LIMIT 1 finds at most one row. If the
            // update changed the sessionId, no row matches and the session's updateTime becomes
            // NULL.
            String updateTrigger = sbUpdate.append("CREATE TRIGGER IF NOT EXISTS update_thread_on_update_imdraft AFTER UPDATE ON ")
                    .append(TABLES_NAME_IM_DRAFT)
                    .append(" BEGIN UPDATE ")
                    .append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.UPDATE_TIME).append(" = (SELECT ").append(IMDraftColumn.UPDATE_TIME).append(" FROM ").append(TABLES_NAME_IM_DRAFT).append(" WHERE ").append(IMDraftColumn.SESSION_ID).append(" = old.").append(IMDraftColumn.SESSION_ID).append(" LIMIT 1)")
                    .append(" WHERE ")
                    .append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.THREAD_ID).append(" = old.").append(IMDraftColumn.SESSION_ID)
                    .append("; END;")
                    .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), updateTrigger);
            db.execSQL(updateTrigger);
        }

        /**
         * 创建表--------------------im_draft
         */
        private void createTableIMDraft(SQLiteDatabase db) {
            // sessionId is UNIQUE ON CONFLICT ABORT. Saving a draft for a session that already has
            // one must be done with an update, which fires update_thread_on_update_imdraft rather
            // than the insert trigger.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_IM_DRAFT)
                    .append(" (")
                    .append(IMDraftColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(IMDraftColumn.SESSION_ID).append(" TEXT UNIQUE ON CONFLICT ABORT, ")
                    .append(IMDraftColumn.TEXT).append(" TEXT, ")
                    .append(IMDraftColumn.TYPE).append(" INTEGER DEFAULT 0, ")
                    .append(IMDraftColumn.UPDATE_TIME).append(" TEXT, ")
                    .append(IMDraftColumn.AT_ID).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * 创建表--------------------联系人
         */
        void createTableForContacts(SQLiteDatabase db) {
            // contact_id is unique. The other columns are plain TEXT apart from the INTEGER type
            // column.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_CONTACT)
                    .append(" (")
                    .append(ContactsColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(ContactsColumn.CONTACT_ID).append(" TEXT UNIQUE ON CONFLICT ABORT, ")
                    .append(ContactsColumn.type).append(" INTEGER, ")
                    .append(ContactsColumn.USERNAME).append(" TEXT, ")
                    .append(ContactsColumn.SUBACCOUNT).append(" TEXT, ")
                    .append(ContactsColumn.TOKEN).append(" TEXT, ")
                    .append(ContactsColumn.SUBTOKEN).append(" TEXT, ")
                    .append(ContactsColumn.REMARK).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * 创建表--------------------消息表
         */
        void createTableForIMessage(SQLiteDatabase db) {
            // The msgid column is UNIQUE ON CONFLICT ABORT. A duplicate message id insert fails,
            // and none of the insert trigger's session updates happen for it. Columns added by
            // upgrade steps must also be added here so fresh installs match.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_IM_MESSAGE)
                    .append(" (")
                    .append(IMessageColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(IMessageColumn.MESSAGE_ID).append(" TEXT UNIQUE ON CONFLICT ABORT, ")
                    .append(IMessageColumn.OWN_THREAD_ID).append(" INTEGER, ")
                    .append(IMessageColumn.SESSION_ID).append(" TEXT, ")
                    .append(IMessageColumn.CREATE_DATE).append(" TEXT, ")
                    .append(IMessageColumn.RECEIVE_DATE).append(" TEXT, ")
                    .append(IMessageColumn.sender).append(" TEXT, ")
                    .append(IMessageColumn.AT_ID).append(" TEXT, ")
                    .append(IMessageColumn.AT_READ).append(" INTEGER DEFAULT 0, ")
                    .append(IMessageColumn.BODY).append(" TEXT, ")
                    .append(IMessageColumn.USER_DATA).append(" TEXT, ")
                    .append(IMessageColumn.FILE_URL).append(" TEXT, ")
                    .append(IMessageColumn.FILE_PATH).append(" TEXT, ")
                    .append(IMessageColumn.FILE_THUMB).append(" TEXT, ")
                    .append(IMessageColumn.FILE_NAME).append(" TEXT, ")
                    .append(IMessageColumn.FILE_SIZE).append(" DECIMAL(20,0) DEFAULT 0, ")
                    .append(IMessageColumn.BOX_TYPE).append(" INTEGER DEFAULT 0, ")
                    .append(IMessageColumn.SEND_STATUS).append(" INTEGER DEFAULT 0, ")
                    .append(IMessageColumn.MESSAGE_TYPE).append(" INTEGER DEFAULT 0, ")
                    .append(IMessageColumn.READ_STATUS).append("  INTEGER DEFAULT 0, ")
                    .append(IMessageColumn.VERSION).append("  INTEGER DEFAULT 0, ")
                    .append(IMessageColumn.readCount).append("  INTEGER DEFAULT 0, ")
                    .append(IMessageColumn.DURATION).append("  INTEGER DEFAULT 0,")
                    .append(IMessageColumn.MSG_PROGRESS).append("  DECIMAL(20,0) DEFAULT 0,")
                    .append(IMessageColumn.MSG_MAX).append("  DECIMAL(20,0) DEFAULT 0,")
                    .append(IMessageColumn.WIDTH).append("  INTEGER DEFAULT 0,")
                    .append(IMessageColumn.HEIGHT).append("  INTEGER DEFAULT 0")
                    .append(")")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /***
         * 创建表--------------------消息会话表
         */
        void createTableForISession(SQLiteDatabase db) {
            // ID is the integer key that messages and notices point to through sid. sessionId
            // holds the text id that drafts use, and the table does not make it unique.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLES_NAME_IM_SESSION)
                    .append(" (")
                    .append(IThreadColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(IThreadColumn.THREAD_ID).append(" TEXT, ")  // sessionId
                    .append(IThreadColumn.CONTACT_ID).append(" TEXT , ") // 联系人id
                    .append(IThreadColumn.UNREAD_COUNT).append(" INTEGER DEFAULT 0, ") // 未读数
                    .append(IThreadColumn.SNIPPET).append("  TEXT, ") // 最新消息(content)
                    .append(IThreadColumn.DATE).append("  TEXT, ") //最新时间
                    .append(IThreadColumn.BOX_TYPE).append(" INTEGER DEFAULT 0, ") //发送、接收、本地
                    .append(IThreadColumn.SEND_STATUS).append(" INTEGER DEFAULT 0, ") //消息状态
                    .append(IThreadColumn.READ_COUNT).append(" INTEGER DEFAULT 0, ")//已读人数
                    .append(IThreadColumn.MESSAGE_TYPE).append(" INTEGER DEFAULT 0, ")//消息类型
                    .append(IThreadColumn.MESSAGE_COUNT).append(" INTEGER DEFAULT 0, ") //总消息数
                    .append(IThreadColumn.IS_TOP).append(" INTEGER DEFAULT 0, ")  //是否置顶
                    .append(IThreadColumn.CHAT_BG).append(" TEXT ,")
                    .append(IThreadColumn.IS_NOTICE).append(" TEXT, ")
                    .append(IThreadColumn.UPDATE_TIME).append(" TEXT, ")
                    .append(IThreadColumn.DISPLAY).append(" INTEGER DEFAULT 0")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /*
        讨论组表
        * */
        void createTaleForIMGroups(SQLiteDatabase db) {
            // group id is UNIQUE ON CONFLICT ABORT. The notice flag defaults to 1 while the other
            // INTEGER flags default to 0.
            StringBuilder sb2 = new StringBuilder();
            String sql2 = sb2.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_GROUPS_2)
                    .append(" (")
                    .append(GroupColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(GroupColumn.GROUP_ID).append(" TEXT UNIQUE ON CONFLICT ABORT, ")
                    .append(GroupColumn.GROUP_NAME).append(" TEXT, ")
                    .append(GroupColumn.GROUP_OWNER).append(" TEXT, ")
                    .append(GroupColumn.GROUP_DECLARED).append("  TEXT, ")
                    .append(GroupColumn.GROUP_TYPE).append(" INTEGER DEFAULT 0, ")
                    .append(GroupColumn.GROUP_PERMISSION).append(" INTEGER DEFAULT 0, ")
                    .append(GroupColumn.GROUP_MEMBER_COUNTS).append(" INTEGER DEFAULT 0, ")
                    .append(GroupColumn.GROUP_JOINED).append(" INTEGER DEFAULT 0, ")
                    .append(GroupColumn.GROUP_ISNOTICE).append(" INTEGER DEFAULT 1, ")
                    .append(GroupColumn.GROUP_DATE_CREATED).append("  TEXT, ")
                    .append(GroupColumn.GROUP_Discussion).append("  INTEGER DEFAULT 0")
                    .append(")")
                    .toString();
            LogUtil.v(TAG + ":" + sql2);
            db.execSQL(sql2);
        }

        /*
        * 群成员表
        * */
        void createTableGroupMembers(SQLiteDatabase db) {
            // Has no unique constraint, so the same member can appear more than once for a group
            // id.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_GROUP_MEMBERS)
                    .append(" (")
                    .append(GroupMembersColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(GroupMembersColumn.OWN_GROUP_ID).append(" TEXT, ")
                    .append(GroupMembersColumn.BIRTH).append(" TEXT, ")
                    .append(GroupMembersColumn.MAIL).append(" TEXT, ")
                    .append(GroupMembersColumn.REMARK).append(" TEXT, ")
                    .append(GroupMembersColumn.TEL).append(" TEXT, ")
                    .append(GroupMembersColumn.SIGN).append(" TEXT, ")
                    .append(GroupMembersColumn.ROLE).append("  INTEGER DEFAULT 1, ")
                    .append(GroupMembersColumn.ISBAN).append("  INTEGER DEFAULT 0, ")
                    .append(GroupMembersColumn.RULE).append("  INTEGER DEFAULT 0, ")
                    .append(GroupMembersColumn.SEX).append("  INTEGER DEFAULT 0, ")
                    .append(GroupMembersColumn.VOIPACCOUNT).append(" TEXT, ")
                    .append(GroupMembersColumn.JOINED).append(" INTEGER DEFAULT 0")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * 系统消息--------
         */
        void createTableSystemNotice(SQLiteDatabase db) {
            // Notice rows point to their session through sid. The triggers created in
            // createTriggerForSystemNotice keep that session's count, unread count, snippet and
            // date in step with this table.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_SYSTEM_NOTICE)
                    .append(" (")
                    .append(SystemNoticeColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(SystemNoticeColumn.NOTICE_ID).append(" TEXT UNIQUE ON CONFLICT ABORT, ")
                    .append(SystemNoticeColumn.OWN_THREAD_ID).append(" INTEGER, ")// 所属会话ID
                    .append(SystemNoticeColumn.ADMIN).append(" TEXT, ") // 处理人
                    .append(SystemNoticeColumn.NOTICE_VERIFYMSG).append(" TEXT, ")//申请消息
                    .append(SystemNoticeColumn.NOTICE_DECLARED).append(" TEXT, ")//申请消息声明
                    .append(SystemNoticeColumn.NOTICE_GROUPID).append(" TEXT, ")//讨论组id
                    .append(SystemNoticeColumn.NOTICE_GROUPNAME).append(" TEXT, ")//讨论组名称
                    .append(SystemNoticeColumn.NOTICE_NICKNAME).append(" TEXT, ")//申请者好友名称
                    .append(SystemNoticeColumn.NOTICE_OPERATION_STATE).append("  INTEGER, ")  //处理的状态
                    .append(SystemNoticeColumn.NOTICE_VERSION).append("  INTEGER, ")
                    .append(SystemNoticeColumn.NOTICE_READ_STATUS).append("  INTEGER, ")  //是否已读
                    .append(SystemNoticeColumn.NOTICE_TYPE).append("  INTEGER, ")//处理类型
                    .append(SystemNoticeColumn.NOTICE_DATECREATED).append(" TEXT, ")//操作时间
                    .append(SystemNoticeColumn.NOTICE_WHO).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * 系统消息----好友
         */
        void createFriendTableSystemNotice(SQLiteDatabase db) {
            // Has no sid column and no triggers, so these rows do not affect the session table.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_SYSTEM_NOTICE_FRIEND)
                    .append(" (")
                    .append(SystemNoticeColumnFriend.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(SystemNoticeColumnFriend.NOTICE_NICKNAME_SEND).append(" TEXT, ")
                    .append(SystemNoticeColumnFriend.NOTICE_DATECREATED).append(" TEXT, ")
                    .append(SystemNoticeColumnFriend.NOTICE_RECE).append(" TEXT, ")
                    .append(SystemNoticeColumnFriend.NOTICE_MSG).append(" TEXT, ")
                    .append(SystemNoticeColumnFriend.NOTICE_SUBTYPE).append(" TEXT, ")
                    .append(SystemNoticeColumnFriend.NOTICE_SEND).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        /**
         * 好友表
         */
        void createFriendTable(SQLiteDatabase db) {
            // The photo URL and other fields are free TEXT. friend_id is not unique.
            StringBuilder sb = new StringBuilder();
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLES_NAME_FRIENDS)
                    .append(" (")
                    .append(FriendColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(FriendColumn.Friend_ID).append(" TEXT, ")
                    .append(FriendColumn.Friend_Nick).append(" TEXT, ")
                    .append(FriendColumn.Friend_Pic).append(" TEXT, ")
                    .append(FriendColumn.Friend_remark).append(" TEXT, ")
                    .append(FriendColumn.Friend_ship).append(" TEXT")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }

        //触发器---------------------------------------------------------
        void createTriggerForIMessage(SQLiteDatabase db) {
            // First delete trigger. It recounts SumCount without rows of box type 3, then gives
            // each preview column its own newest-row subquery. The snippet, box type, send status
            // and type are ordered by createdTime, while the date is ordered by serverTime. If
            // rows A (createdTime 1700000000250, serverTime 1700000000100) and B (createdTime
            // 1700000000200, serverTime 1700000000300) remain, the snippet comes from A and the
            // date from B. Ordering compares stored TEXT, so equal-width values sort numerically.
            StringBuilder sb = new StringBuilder();
            // 删除消息后更新所属会话
            String sqlTrigger = sb.append("CREATE TRIGGER IF NOT EXISTS im_update_thread_on_delete ")
                    .append("AFTER DELETE ON ")
                    .append(TABLES_NAME_IM_MESSAGE)
                    .append(" BEGIN ")
                    // 重新统计会话表中的消息总数（不含本地消息）
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.MESSAGE_COUNT).append(" = (SELECT COUNT(")
                    .append(TABLES_NAME_IM_MESSAGE).append(".").append(IMessageColumn.ID)
                    .append(") FROM ").append(TABLES_NAME_IM_MESSAGE).append(" LEFT JOIN ")
                    .append(TABLES_NAME_IM_SESSION)
                    .append(" ON ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = ").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" AND ").append(TABLES_NAME_IM_MESSAGE).append(".").append(IMessageColumn.BOX_TYPE)
                    .append(" != ").append(3)
                    .append(" ) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.SNIPPET)
                    // 修改会话PREVIEW
                    .append(" = (SELECT ").append(IMessageColumn.BODY).append(" ")
                    .append("FROM (")
                    .append("SELECT ").append(IMessageColumn.RECEIVE_DATE).append(", ").append(IMessageColumn.BODY)
                    .append(" AS text, ")
                    .append(IMessageColumn.OWN_THREAD_ID)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE).append(") ")
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.RECEIVE_DATE).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION)
                    .append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    // 修改会话DATE
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ").append(IThreadColumn.DATE)
                    .append(" = ").append("  (SELECT ").append(IMessageColumn.CREATE_DATE)
                    .append(" FROM (SELECT ").append(IMessageColumn.CREATE_DATE).append(", ").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE).append(")")
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    // 修改会话boxType
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ").append(IThreadColumn.BOX_TYPE)
                    .append(" = ").append("  (SELECT ").append(IMessageColumn.BOX_TYPE)
                    .append(" FROM (SELECT ").append(IMessageColumn.RECEIVE_DATE).append(", ").append(IMessageColumn.BOX_TYPE).append(", ").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE).append(")")
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" ORDER BY ").append(IMessageColumn.RECEIVE_DATE).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    // 修改会话sendStatus
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ").append(IThreadColumn.SEND_STATUS)
                    .append(" = ").append("  (SELECT ").append(IMessageColumn.SEND_STATUS)
                    .append(" FROM (SELECT ").append(IMessageColumn.RECEIVE_DATE).append(", ").append(IMessageColumn.SEND_STATUS).append(", ").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE).append(")")
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" ORDER BY ").append(IMessageColumn.RECEIVE_DATE).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    // 修改会话type
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ").append(IThreadColumn.MESSAGE_TYPE)
                    .append(" = ").append("  (SELECT ").append(IMessageColumn.MESSAGE_TYPE)
                    .append(" FROM (SELECT ").append(IMessageColumn.RECEIVE_DATE).append(", ").append(IMessageColumn.MESSAGE_TYPE).append(", ").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE).append(")")
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(" ")
                    .append(" ORDER BY ").append(IMessageColumn.RECEIVE_DATE).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    .append(" END;")
                    .toString();
            // When the last message of a session is deleted, every subquery returns NULL: the
            // snippet, date, box type, status and type become NULL and SumCount becomes 0.
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), sqlTrigger);
            db.execSQL(sqlTrigger);

            StringBuilder sb_2 = new StringBuilder();
            // Second delete trigger. It only resets contactid to the sender of the newest
            // remaining message by serverTime. It writes a column the first trigger leaves alone,
            // so their firing order does not change the result.
            String sql_2 = sb_2.append("CREATE TRIGGER IF NOT EXISTS im_update_thread_on_delete2 ")
                    .append("AFTER DELETE ON ")
                    .append(TABLES_NAME_IM_MESSAGE)
                    .append(" BEGIN ")
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.CONTACT_ID)
                    // 修改会话联系人
                    .append(" = (SELECT ").append(IMessageColumn.sender).append(" ")
                    .append("FROM (")
                    .append("SELECT ").append(IMessageColumn.sender)
                    .append(", ").append(IMessageColumn.CREATE_DATE)
                    .append(", ").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE).append(") ")
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION)
                    .append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    .append(" END;")
                    .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), sql_2);
            db.execSQL(sql_2);
            // The insert and update message triggers live in their own methods so the upgrade
            // steps can drop and recreate each one alone.
            createTriggerUpdateThreadOnInsertMessage(db);
            createTriggerUpdateThreadOnUpdateMessage(db);


            // Cascade from sessions to messages. The message deletes it performs fire the message
            // delete triggers, but their UPDATEs find no session row, because the session has
            // already been removed.
            StringBuilder sb_trigger_delete_im = new StringBuilder();
            //删除会话时级联删除其消息
            String sql = sb_trigger_delete_im.append("CREATE TRIGGER IF NOT EXISTS thread_update_im_on_delete ")
                    .append("AFTER DELETE ON ")
                    .append(TABLES_NAME_IM_SESSION)
                    .append(" BEGIN ")
                    .append("DELETE FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" = old.").append(IThreadColumn.ID)
                    .append(";")
                    .append("END;")
                    .toString();
            // Unlike the other triggers in this method, this statement is executed without being
            // logged.
            db.execSQL(sql);
        }

        /**
         * Called both from onCreate, through createTriggerForIMessage, and from the upgrade below
         * 5000012.
         */
        private void createTriggerUpdateThreadOnInsertMessage(SQLiteDatabase db) {
            StringBuilder sb_trigger_update_im = new StringBuilder();
            // Three UPDATEs run after each insert. The first copies the inserted row's date, body,
            // box type, status, read count, sender and type onto its session, whatever its
            // timestamp, so inserting an older message still becomes the preview. The second
            // recounts SumCount without box type 3: box types 1, 2, 3, 1 give 3. The third adds 1
            // to unreadCount only when box type is 1 and the sender is not '10089'. With
            // unreadCount 2, sender u42 gives 3, while box type 2 leaves it at 2.
            String sql = sb_trigger_update_im.append("CREATE TRIGGER IF NOT EXISTS ")
                    .append("im_update_thread_on_insert ")
                    .append("AFTER INSERT ON ")
                    .append(TABLES_NAME_IM_MESSAGE)
                    .append(" BEGIN ")
                    // DATE BODY SEND_STATUS BOX_TYPE
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.DATE).append(" = new.").append(IMessageColumn.CREATE_DATE).append(",")
                    .append(IThreadColumn.UPDATE_TIME).append(" = new.").append(IMessageColumn.CREATE_DATE).append(",")
                    .append(IThreadColumn.SNIPPET).append(" = new.").append(IMessageColumn.BODY).append(", ")
                    .append(IThreadColumn.BOX_TYPE).append("=new.").append(IMessageColumn.BOX_TYPE).append(",")
                    .append(IThreadColumn.SEND_STATUS).append("=new.").append(IMessageColumn.SEND_STATUS).append(",")
                    .append(IThreadColumn.READ_COUNT).append("=new.").append(IMessageColumn.readCount).append(",")
                    .append(IThreadColumn.CONTACT_ID).append("=new.").append(IMessageColumn.sender).append(",")
                    .append(IThreadColumn.MESSAGE_TYPE).append("=new.").append(IMessageColumn.MESSAGE_TYPE).append(" ")
                    .append(" WHERE ")
                    .append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = new.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION).append(" ")
                    // 修改会话消息总数
                    .append("SET ").append(IThreadColumn.MESSAGE_COUNT).append(" = (SELECT COUNT(")
                    .append(TABLES_NAME_IM_MESSAGE).append(".").append(IMessageColumn.ID).append(")")
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" LEFT JOIN ").append(TABLES_NAME_IM_SESSION)
                    .append(" ON ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = ").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" = new.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" AND ").append(TABLES_NAME_IM_MESSAGE).append(".").append(IMessageColumn.BOX_TYPE)
                    .append(" != ").append(3)
                    .append(" ) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = new.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    // 修改会话未读消息总数（接收的消息，且发送者不是10089）
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION).append(" ")
                    .append("SET ").append(IThreadColumn.UNREAD_COUNT)
                    .append(" =((SELECT ").append(IThreadColumn.UNREAD_COUNT)
                    .append(" FROM ").append(TABLES_NAME_IM_SESSION)
                    .append(" WHERE ").append(IThreadColumn.ID)
                    .append(" = new.").append(IMessageColumn.OWN_THREAD_ID).append(")+1)")
                    .append("  WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = new.").append(IMessageColumn.OWN_THREAD_ID).append(" AND new.")
                    .append(IMessageColumn.BOX_TYPE).append( " == ").append(1)
                    .append(" AND new.").append(IMessageColumn.sender).append(" != ").append("'10089'")
                    .append(";")
                    .append("END;")
                    .toString();
            // Executed without logging, unlike most of the trigger statements here.
            db.execSQL(sql);
        }

        /**
         * Called from onCreate, through createTriggerForIMessage, and from the upgrade below
         * 5000013 right after the drop.
         */
        private void createTriggerUpdateThreadOnUpdateMessage(SQLiteDatabase db) {
            StringBuilder sb_trigger_update_im_update = new StringBuilder();
            // Fires after an update of any column, including progress-only updates. It then
            // re-runs eight newest-row subqueries, ordered by serverTime, for date, update time,
            // snippet, box type, type, send status, read count and contactid. It uses old.sid
            // only, so a message moved to another sid refreshes just its former session. SumCount
            // and unreadCount are not touched.
            String sql = sb_trigger_update_im_update.append("CREATE TRIGGER IF NOT EXISTS ")
                    .append("im_update_thread_on_update ")
                    .append("AFTER ")
                    .append(" UPDATE ON ")
                    .append(TABLES_NAME_IM_MESSAGE)
                    .append(" BEGIN ")
                    // DATE
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.DATE)
                    .append(" = (SELECT ").append(IMessageColumn.CREATE_DATE)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")
                    // UPDATE_TIME
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.UPDATE_TIME)
                    .append(" = (SELECT ").append(IMessageColumn.CREATE_DATE)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")

                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.SNIPPET)
                    .append(" = (SELECT ").append(IMessageColumn.BODY)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1)")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")

                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.BOX_TYPE)
                    .append(" = (SELECT ").append(IMessageColumn.BOX_TYPE)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1)")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")

                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.MESSAGE_TYPE)
                    .append(" = (SELECT ").append(IMessageColumn.MESSAGE_TYPE)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1)")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")

                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.SEND_STATUS)
                    .append(" = (SELECT ").append(IMessageColumn.SEND_STATUS)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1)")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")

                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.READ_COUNT)
                    .append(" = (SELECT ").append(IMessageColumn.readCount)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1)")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")

                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.CONTACT_ID)
                    .append(" = (SELECT ").append(IMessageColumn.sender)
                    .append(" FROM ").append(TABLES_NAME_IM_MESSAGE)
                    .append(" WHERE ").append(IMessageColumn.OWN_THREAD_ID).append(" = old.").append(IMessageColumn.OWN_THREAD_ID)
                    .append(" ORDER BY ").append(IMessageColumn.CREATE_DATE)
                    .append(" DESC LIMIT 1)")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(IMessageColumn.OWN_THREAD_ID).append(";")

                    .append(" END;")
                    .toString();
            // The full trigger SQL goes through LogUtils rather than LogUtil, which the other
            // builders use.
            LogUtils.log("sql = " + sql);
            db.execSQL(sql);
        }

        /**
         * Drops only im_update_thread_on_update. IF EXISTS keeps it from failing on databases that
         * never had the trigger.
         */
        private void dropTriggerUpdateThreadOnUpdateMessage(SQLiteDatabase db) {
            StringBuilder sb_trigger_update_im_update = new StringBuilder();
            String sql = sb_trigger_update_im_update.append("DROP TRIGGER IF EXISTS ")
                    .append("im_update_thread_on_update")
                    .toString();
            db.execSQL(sql);
        }

        //@formatter:off
        void createTriggerForSystemNotice(SQLiteDatabase db){
            // Notice delete trigger. It recounts SumCount and unreadCount, where unreadCount
            // counts rows with isRead 0 (isRead 0, 1, 0 gives 2). It re-picks the snippet and date
            // from the newest remaining notice by dateCreated. It then fixes box type and send
            // status to the ordinals of RECEIVE and SUCCESS. Those stored numbers follow the SDK
            // enums' declaration order.
            StringBuilder sb_trigger_delete_system = new StringBuilder();
            // 删除系统消息后更新所属会话
            String sqlTriggerDelete = sb_trigger_delete_system.append("CREATE TRIGGER IF NOT EXISTS system_update_thread_on_delete ")
                    .append("AFTER DELETE ON ").append(TABLES_NAME_SYSTEM_NOTICE)
                    .append(" BEGIN ")
                    // 修改消息总数
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.MESSAGE_COUNT).append(" = (SELECT COUNT(")
                    .append(TABLES_NAME_SYSTEM_NOTICE).append(".").append(SystemNoticeColumn.ID)
                    .append(") FROM ").append(TABLES_NAME_SYSTEM_NOTICE).append(" LEFT JOIN ")
                    .append(TABLES_NAME_IM_SESSION)
                    .append(" ON ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = ").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append(" WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append(" )")

                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(";")
                    // 修改未读消息总数
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.UNREAD_COUNT)
                    .append(" =(SELECT COUNT(*) FROM ").append(TABLES_NAME_SYSTEM_NOTICE)
                    .append(" WHERE ").append(SystemNoticeColumn.NOTICE_READ_STATUS).append(" = 0 AND ")
                    .append(SystemNoticeColumn.OWN_THREAD_ID).append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append(" )")

                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(";")
                    // 修改会话SNIPPET
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.SNIPPET)
                    .append(" = (SELECT ").append("text").append(" ")
                    .append("FROM (").append("SELECT ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(", ").append(SystemNoticeColumn.NOTICE_VERIFYMSG).append(" AS text, ")
                    .append(SystemNoticeColumn.OWN_THREAD_ID).append(" FROM ").append(TABLES_NAME_SYSTEM_NOTICE).append(") ")
                    .append(" WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(" ")
                    .append(" ORDER BY ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(";")
                    // 修改会话DATE
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.DATE).append(" = ")
                    .append("  (SELECT ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(" FROM ")
                    .append("(SELECT ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(", ")
                    .append(SystemNoticeColumn.OWN_THREAD_ID).append(" FROM ").append(TABLES_NAME_SYSTEM_NOTICE).append(")")
                    .append(" WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(" ")
                    .append(" ORDER BY ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append("; ")
                            // 修改会话boxType
                    .append("UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.BOX_TYPE).append(" = ").append(ECMessage.Direction.RECEIVE.ordinal())
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append("; ")
                    .append("UPDATE ").append(TABLES_NAME_IM_SESSION)
                    .append(" SET ").append(IThreadColumn.SEND_STATUS).append(" = ").append(ECMessage.MessageStatus.SUCCESS.ordinal())
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(" ;")

                    .append(" END;")
                    .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), sqlTriggerDelete);
            // If the session has no notices left, the count subqueries return 0 and the snippet
            // and date become NULL.
            db.execSQL(sqlTriggerDelete);

            StringBuilder sb_trigger_insert_system= new StringBuilder();
            // Notice insert trigger. It first sets the date, snippet, box type, status and type
            // 1000 from the new row, then recounts SumCount. Next it replaces the snippet with the
            // verify message of the newest notice by dateCreated, overriding the first assignment
            // when the new notice is older. Last, it recounts unread notices.
            String sqlTriggerInsert = sb_trigger_insert_system.append("CREATE TRIGGER IF NOT EXISTS ")
                    .append("system_update_thread_on_insert ").append("AFTER INSERT ON ").append(TABLES_NAME_SYSTEM_NOTICE)
                    .append(" BEGIN ")
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.DATE).append(" = new.").append(SystemNoticeColumn.NOTICE_DATECREATED).append(",")
                    .append(IThreadColumn.SNIPPET).append(" = new.").append(SystemNoticeColumn.NOTICE_VERIFYMSG).append(",")
                    .append(IThreadColumn.BOX_TYPE).append("=").append(ECMessage.Direction.RECEIVE.ordinal()).append(",")
                    .append(IThreadColumn.SEND_STATUS).append("=").append(ECMessage.MessageStatus.SUCCESS.ordinal()).append(",")
                    .append(IThreadColumn.MESSAGE_TYPE).append("=").append(1000).append(" ")
                    .append("WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID).append(" = new.").append(SystemNoticeColumn.OWN_THREAD_ID).append("; ")
                            // 修改会话消息总数
                    .append("UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.MESSAGE_COUNT).append(" = (SELECT COUNT(")
                    .append(TABLES_NAME_SYSTEM_NOTICE).append(".").append(SystemNoticeColumn.ID)
                    .append(") FROM ").append(TABLES_NAME_SYSTEM_NOTICE).append(" LEFT JOIN ")
                    .append(TABLES_NAME_IM_SESSION)
                    .append(" ON ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = ").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append(" WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = new.").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append(" ) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = new.").append(SystemNoticeColumn.OWN_THREAD_ID).append("; ")
                            // 修改SNIPPET
                    .append("  UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ").append(IThreadColumn.SNIPPET)
                    .append(" = (SELECT ").append("text").append(" ")
                    .append("FROM (").append("SELECT ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(", ").append(SystemNoticeColumn.NOTICE_VERIFYMSG).append(" AS text, ")
                    .append(SystemNoticeColumn.OWN_THREAD_ID).append(" FROM ").append(TABLES_NAME_SYSTEM_NOTICE).append(") ")
                    .append("WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = new.").append(SystemNoticeColumn.OWN_THREAD_ID).append(" ")
                    .append(" ORDER BY ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(" DESC LIMIT 1) ")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = new.").append(SystemNoticeColumn.OWN_THREAD_ID).append("; ")
                    // 修改未读消息总数
                    .append("UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.UNREAD_COUNT)
                    .append(" =(SELECT COUNT(*) FROM ").append(TABLES_NAME_SYSTEM_NOTICE)
                    .append(" WHERE ").append(SystemNoticeColumn.NOTICE_READ_STATUS).append(" = 0 ")
                        .append(" AND ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = new.").append(SystemNoticeColumn.OWN_THREAD_ID)
                        .append(" )")
                        .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                        .append(" = new.").append(SystemNoticeColumn.OWN_THREAD_ID)
                        .append("; END;")
                        .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), sqlTriggerInsert);
            // The COUNT subqueries join im_thread on its primary key. That adds no rows, so each
            // count equals the number of notices whose sid matches.
            db.execSQL(sqlTriggerInsert);

            StringBuilder sb_trigger_update_system= new StringBuilder();
            // UPDATE OF isRead fires only when that column appears in an UPDATE's SET list, even
            // if its value is unchanged. The trigger then recounts unread notices for the session
            // of old.sid.
            String sqlTriggerUpdateRead = sb_trigger_update_system.append("CREATE TRIGGER IF NOT EXISTS ")
                    .append("system_update_thread_read_on_update ").append("AFTER ")
                    .append(" UPDATE OF ")
                    .append(SystemNoticeColumn.NOTICE_READ_STATUS).append("  ON ")
                    .append(TABLES_NAME_SYSTEM_NOTICE).append(" BEGIN ")
                            // 修改未读消息总数
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.UNREAD_COUNT)
                    .append(" =(SELECT COUNT(*) FROM ").append(TABLES_NAME_SYSTEM_NOTICE)
                    .append(" WHERE ").append(SystemNoticeColumn.NOTICE_READ_STATUS).append(" = 0 ")
                        .append(" AND ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append(" )")
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append("; END;")
                    .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), sqlTriggerUpdateRead);
            // A notice update that sets isRead fires both this trigger and the general update
            // trigger that follows.
            db.execSQL(sqlTriggerUpdateRead);

            StringBuilder sb_trigger_update_system_update= new StringBuilder();
            // Fires on any update of a notice. It re-picks date and snippet from the newest notice
            // by dateCreated and restores the fixed RECEIVE and SUCCESS ordinals. It does not
            // touch SumCount or unreadCount, which belong to the insert, delete and isRead
            // triggers.
            String sqlTriggerUpdate= sb_trigger_update_system_update.append("CREATE TRIGGER IF NOT EXISTS ")
                    .append("system_update_thread_on_update ").append("AFTER ")
                    .append(" UPDATE ON ").append(TABLES_NAME_SYSTEM_NOTICE).append(" BEGIN ")
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.DATE).append(" = ")
                    .append("(SELECT ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(" FROM ")
                    .append("(SELECT ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(", ")
                    .append(SystemNoticeColumn.OWN_THREAD_ID).append(" FROM ").append(TABLES_NAME_SYSTEM_NOTICE).append(") ")
                    .append("WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(" ")
                    .append("ORDER BY ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(" DESC LIMIT 1) ")
                    .append("WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append("; ")
                    .append(" UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ")
                    .append(IThreadColumn.SNIPPET).append(" = ")
                    .append("(SELECT ").append("text").append(" FROM ")
                    .append("(SELECT ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(", ")
                    .append(SystemNoticeColumn.NOTICE_VERIFYMSG).append(" AS text, ")
                    .append(SystemNoticeColumn.OWN_THREAD_ID).append(" FROM ").append(TABLES_NAME_SYSTEM_NOTICE).append(") ")
                    .append("WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID).append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(" ")
                    .append("ORDER BY ").append(SystemNoticeColumn.NOTICE_DATECREATED).append(" DESC LIMIT 1) ")
                    .append("WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append("; ")
                    .append("UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ").append(IThreadColumn.BOX_TYPE).append(" = ").append(ECMessage.Direction.RECEIVE.ordinal())
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append("; ")
                    .append("UPDATE ").append(TABLES_NAME_IM_SESSION).append(" SET ").append(IThreadColumn.SEND_STATUS).append(" = ").append(ECMessage.MessageStatus.SUCCESS.ordinal())
                    .append(" WHERE ").append(TABLES_NAME_IM_SESSION).append(".").append(IThreadColumn.ID)
                    .append(" = old.").append(SystemNoticeColumn.OWN_THREAD_ID).append(" ;")
                    .append(" END;")
                    .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), sqlTriggerUpdate);
            db.execSQL(sqlTriggerUpdate);

            // 删除会话时级联删除其系统消息
            StringBuilder sb_trigger_delete_system_from_thread = new StringBuilder();
            // Cascade from sessions to notices, the counterpart of the message cascade. The notice
            // delete triggers it fires find no session row left to update.
            String sql_unread_load = sb_trigger_delete_system_from_thread.append("CREATE TRIGGER IF NOT EXISTS ").append("thread_update_system_on_delete ")
                    .append("AFTER DELETE ON ").append(TABLES_NAME_IM_SESSION)
                    .append(" BEGIN ")
                    .append("DELETE FROM ").append(TABLES_NAME_SYSTEM_NOTICE)
                    .append(" WHERE ").append(SystemNoticeColumn.OWN_THREAD_ID)
                    .append(" = old.").append(IThreadColumn.ID)
                    .append(";").append("END;")
                    .toString();
            LogUtil.d(LogUtil.getLogUtilsTag(AbstractSQLManager.class), sql_unread_load);
            db.execSQL(sql_unread_load);
        }

        /**
         * Static and built from literal names instead of a column class. The upgrade below 5000007
         * refers to the same literal names when adding width and height.
         */
        public static void createImgInfoTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            // offset and totalLen are INTEGER and the paths are TEXT. No unique constraint is
            // declared, so msgSvrId can repeat.
            String sql = sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append("imginfo").append(" ( ")
                    .append("ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append("msgSvrId").append(" TEXT, ")
                    .append("offset").append(" INTEGER, ")
                    .append("totalLen").append(" INTEGER, ")
                    .append("bigImgPath").append(" TEXT, ")
                    .append("thumbImgPath").append(" TEXT, ")
                    .append("createtime").append(" TEXT, ")
                    .append("msglocalid").append(" TEXT, ")
                    .append("status").append(" INTEGER, ")
                    .append("nettimes").append(" TEXT, ")
                    .append("width").append(" INTEGER, ")
                    .append("height").append(" INTEGER")
                    .append(" )")
                    .toString();
            LogUtil.v(TAG + ":" + sql);
            db.execSQL(sql);
        }
        //@formatter:on
    }
}
