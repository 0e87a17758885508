/*
 * Keeps the SDK's local SQLite database, obvalinDB.db, through Android's SQLiteOpenHelper, with a
 * single shared helper handed out by getInstance. On first open the framework calls onCreate,
 * which builds 16 tables, each keyed by an AUTOINCREMENT _id and most with an index on owner_id or
 * another lookup column. When the stored schema version differs from the version field, onUpgrade
 * drops every table and rebuilds it empty, so no rows survive an upgrade. clearDatabase empties
 * the same tables without dropping them and resets their id counters. The drop, clear,
 * counter-reset and create methods all name the same 16 tables, so a new table must be added to
 * all four.
 */
package com.obvalin.sdk.imps.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The helper class for your application's SQLite database.
 */

public class ObvalinDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * The file is created under the app's database directory; renaming it makes the helper open a
     * new, empty database rather than carrying the old one over.
     */
    private static final String DATABASE_NAME = "obvalinDB.db";

    /**
     * Raising this value makes the next open call onUpgrade, which here rebuilds the whole schema.
     * It is read only by the constructor, so changing it after the instance exists has no effect.
     */
    private static int version = 5;

    /**
     * Set once by getInstance and never cleared, so the first caller's context is the one the
     * helper keeps.
     */
    private static ObvalinDatabaseHelper INSTANCE = null;

    /**
     * Private, so instances come only from getInstance; the null factory gives default cursors.
     */
    private ObvalinDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, version);
    }

    /**
     * The framework calls this only when the database file has no schema yet, inside a transaction
     * it opens, so a failing statement leaves no half-built schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createDatabaseTable(db);
    }

    /**
     * Any version change rebuilds from scratch. For example, a device at version 4 opening with
     * version 5 logs "oldVersion: 4.newVersion: 5", drops all 16 tables and recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.i("ObvalinSQLiteOpenHelper", "Update Database.oldVersion: " + oldVersion + ".newVersion: " + newVersion);
        if (oldVersion != newVersion)
        {
            updataTableStructure(db);
        }
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building a helper.
     */
    public static ObvalinDatabaseHelper getInstance(Context context){
        if (INSTANCE == null) {
            synchronized (ObvalinDatabaseHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ObvalinDatabaseHelper(context);
                }
            }
        }

        return INSTANCE;
    }
    
    /**
     * Static, so callers pass an open writable database. Rows are deleted before the counters are
     * reset so that ids restart from 1 on empty tables.
     */
    public static void clearDatabase(SQLiteDatabase db){
    	clearTableData(db);
    	revertTableData(db);
    }

    /**
     * Create the whole table
     */
    private void createDatabaseTable(SQLiteDatabase db)
    {
        // No table here declares a foreign key, so this order carries no dependency between
        // tables.
        createFriendCircleTable(db);
        createUserTable(db);
        createNavTable(db);
        createContactTable(db);
        createMessageTable(db);
        createRecentConversation(db);
        createPGGroup(db);

        createSystemContact(db);
        createNotifyMessageTable(db);
        createSystemNotifyTable(db);
        createOfflineNotifyTable(db);
    }

    /**
     * delete all the table
     */
    private static void deleteTable(SQLiteDatabase db)
    {
        // IF EXISTS lets the rebuild run on older schemas that lack some tables. Dropping a table
        // also drops its indexes, so the create methods can reuse the same index names.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS friendCricleComment");
        db.execSQL("DROP TABLE IF EXISTS friendCricleTheme");
        db.execSQL("DROP TABLE IF EXISTS nav_node");
        db.execSQL("DROP TABLE IF EXISTS nav_info");
        db.execSQL("DROP TABLE IF EXISTS contact");
        
        db.execSQL("DROP TABLE IF EXISTS message");
        db.execSQL("DROP TABLE IF EXISTS group_message");
        db.execSQL("DROP TABLE IF EXISTS rich_text_message");
        
        db.execSQL("DROP TABLE IF EXISTS notify");
        db.execSQL("DROP TABLE IF EXISTS offline_notify");
        
        db.execSQL("DROP TABLE IF EXISTS recent_conversation");
        db.execSQL("DROP TABLE IF EXISTS pgroup");
        db.execSQL("DROP TABLE IF EXISTS group_member");
        db.execSQL("DROP TABLE IF EXISTS system_contact");
        db.execSQL("DROP TABLE IF EXISTS systemNotifyTable");

    }
    

	/**
	 * 清空表中的所有数据
	 */
	private static void clearTableData(SQLiteDatabase db)
	{
		// A DELETE without WHERE removes every row but keeps the table and its indexes. There is
		// no IF EXISTS here, so a missing table makes execSQL throw, and the statements after it
		// do not run.
		db.execSQL("DELETE FROM user");
		db.execSQL("DELETE FROM friendCricleComment");
		db.execSQL("DELETE FROM friendCricleTheme");
		db.execSQL("DELETE FROM nav_node");
		db.execSQL("DELETE FROM nav_info");
		db.execSQL("DELETE FROM contact");
		
		db.execSQL("DELETE FROM message");
		db.execSQL("DELETE FROM group_message");
		db.execSQL("DELETE FROM rich_text_message");

		db.execSQL("DELETE FROM notify");
		db.execSQL("DELETE FROM offline_notify");

		db.execSQL("DELETE FROM recent_conversation");
		db.execSQL("DELETE FROM pgroup");
		db.execSQL("DELETE FROM group_member");
		db.execSQL("DELETE FROM system_contact");
		db.execSQL("DELETE FROM systemNotifyTable");
	}
	
	/**
	 * 还原Id的自增加条件
	 */
	private static void revertTableData(SQLiteDatabase db)
	{
		// sqlite_sequence holds the last AUTOINCREMENT id for each table, so seq=0 makes the next
		// insert get _id 1. A table that never had a row has no entry, and its update simply
		// matches nothing.
		db.execSQL("update sqlite_sequence set seq=0 where name='user'");
		db.execSQL("update sqlite_sequence set seq=0 where name='friendCricleComment'");
		db.execSQL("update sqlite_sequence set seq=0 where name='friendCricleTheme'");
		db.execSQL("update sqlite_sequence set seq=0 where name='nav_node'");
		db.execSQL("update sqlite_sequence set seq=0 where name='nav_info'");
		db.execSQL("update sqlite_sequence set seq=0 where name='contact'");
		
		db.execSQL("update sqlite_sequence set seq=0 where name='message'");
		db.execSQL("update sqlite_sequence set seq=0 where name='group_message'");
		db.execSQL("update sqlite_sequence set seq=0 where name='rich_text_message'");
		
		db.execSQL("update sqlite_sequence set seq=0 where name='notify'");
		db.execSQL("update sqlite_sequence set seq=0 where name='offline_notify'");
		
		db.execSQL("update sqlite_sequence set seq=0 where name='recent_conversation'");
		db.execSQL("update sqlite_sequence set seq=0 where name='pgroup'");
		db.execSQL("update sqlite_sequence set seq=0 where name='group_member'");
		db.execSQL("update sqlite_sequence set seq=0 where name='system_contact'");
		db.execSQL("update sqlite_sequence set seq=0 where name='systemNotifyTable'");
	}

    /**
     * update the whole table
     */
    private void updataTableStructure(SQLiteDatabase db)
    {
        // Dropping must come first: the CREATE statements have no IF NOT EXISTS, so creating over
        // existing tables would throw.
        deleteTable(db);
        createDatabaseTable(db);
    }

    private void createOfflineNotifyTable(SQLiteDatabase db)
    {
        // Stores notifications per owner, keyed by notify_id, with the sender and receiver ids
        // kept as text.
        String offlineNotifySql = "CREATE TABLE offline_notify (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "owner_id TEXT,notify_id TEXT,"
                + "notify_type TEXT,from_userID TEXT,"
                + "to_userid TEXT);";
        db.execSQL(offlineNotifySql);
        // The composite index serves lookups by owner_id alone, or by owner_id and notify_id
        // together, because SQLite can use its leading column on its own.
        String offlineIndexSql = "CREATE INDEX idex_offline_notify ON offline_notify(owner_id,notify_id)";
        db.execSQL(offlineIndexSql);
    }

    private void createSystemNotifyTable(SQLiteDatabase db)
    {
        // Its msg_id is an INTEGER, unlike the TEXT msg_id in the message and notify tables, so
        // queries must bind it as a number.
        String systemNotifyTable = "CREATE TABLE systemNotifyTable ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "owner_id TEXT,from_user_id TEXT,"
                + "msg_id INTEGER,"
                + "title TEXT,msg_type INTEGER,"
                + "send_date TEXT,read_status INTEGER,"
                + "msg_body TEXT" +
                ");";

        db.execSQL(systemNotifyTable);
        // Serves per-owner lookups and owner-plus-msg_id matches.
        String systemNotifyIndex = "CREATE INDEX idex_systemNotifyTable ON systemNotifyTable(owner_id,msg_id)";
        db.execSQL(systemNotifyIndex);
    }

    private void createFriendCircleTable(SQLiteDatabase db)
    {
        // praiseList is a single TEXT column, so any list it holds is encoded by the code that
        // writes it.
        String friendCircleTheme = "CREATE TABLE friendCricleTheme ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "owner_id TEXT,themeId INTEGER,"
                + "content TEXT,"
                + "publishType INTEGER,"
                + "publisherId TEXT,"
                + "praiseList TEXT,"
                + "publishTime TEXT"
                + ");";
        db.execSQL(friendCircleTheme);
        // Indexed on (owner_id, themeId) so an owner's themes, or one theme, can be found without
        // a full scan.
        String sql = "CREATE INDEX idex_friendCricleTheme ON friendCricleTheme(owner_id,themeId)";
        db.execSQL(sql);

        // Comments link to their theme through themeId, and no constraint enforces that link.
        String friendCircleComment = "CREATE TABLE friendCricleComment ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "owner_id TEXT,themeId INTEGER,"
                + "commentId INTEGER,"
                + "publisherId TEXT,"
                + "content TEXT,"
                + "commentUserId TEXT,"
                + "commentTime TEXT"
                + ");";
        db.execSQL(friendCircleComment);
        // The same leading columns as the theme index let an owner's comments be fetched per
        // theme.
        String commentTalble = "CREATE INDEX idx_friendCricleComment ON "
                + "friendCricleComment"
                + "(owner_id, themeId)";
        db.execSQL(commentTalble);
    }

    private void createUserTable(SQLiteDatabase db)
    {
        // One row per logged-in account. It holds the sync keys and list versions that incremental
        // sync reads and advances.
        String loginUser = "CREATE TABLE user ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "current_login_id TEXT,"
                + "user_id TEXT,"
                + "email TEXT,"
                + "mobile_no INTEGER,"
                + "name TEXT,"
                + "contact_message_synckey INTEGER,"
                + "group_message_synckey INTEGER,"
                + "notify_synckey INTEGER,"
                + "friend_circle_version INTEGER,"
                + "group_list_version INTEGER,"
                + "system_notify_key INTEGER "
                + ");";
        db.execSQL(loginUser);
        // Rows are looked up by current_login_id, the account the row belongs to.
        String sql = "CREATE INDEX idx_user ON user(current_login_id)";
        db.execSQL(sql);
    }

    private void createNavTable(SQLiteDatabase db)
    {
        // Holds key/value pairs grouped by node and account.
        String navInfo = "CREATE TABLE nav_info ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "nav_key TEXT,nav_value TEXT,"
                + "node_name TEXT,account_name TEXT);";
        db.execSQL(navInfo);
        // Keeps one version string per node and account, next to the values in nav_info.
        String navNode = "CREATE TABLE nav_node ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "node_name TEXT,account_name TEXT,"
                + "version TEXT);";
        db.execSQL(navNode);

        // Both nav tables are filtered by account_name, so each gets an index on it.
        String navNodeSql = "CREATE INDEX idx_nav_info ON nav_info(account_name)";
        db.execSQL(navNodeSql);
        String navSql = "CREATE INDEX idx_nav_node ON nav_node(account_name)";
        db.execSQL(navSql);

    }

    private void createContactTable(SQLiteDatabase db)
    {
        // extension is a BLOB, so its contents are whatever bytes the writer stores;
        // relationship_userid pairs with relationship.
        String contactTable = "CREATE TABLE contact ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT,"
                + "mobile_no TEXT,"
                + "email TEXT,"
                + "name TEXT,"
                + "register_status INTEGER,"
                + "relationship INTEGER,"
                + "relationship_userid TEXT,"
                + "version TEXT,"
                + "extension BLOB,"
                + "owner_id TEXT);";
        db.execSQL(contactTable);
        String contactSql = "CREATE INDEX idx_contact ON contact(owner_id)";
        db.execSQL(contactSql);
    }

    private void createMessageTable(SQLiteDatabase db)
    {
        // One-to-one chat messages. sync_id orders them against the sync keys kept in the user
        // table, and send_receive_flag tells outgoing rows from incoming ones.
        String chatMessage = "CREATE TABLE message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_id TEXT,"
                + "owner_id TEXT,"
                + "sync_id INTEGER,"
                + "target_id TEXT,"
                + "msg_type TEXT,"
                + "msg_attribute TEXT,"
                + "content_type TEXT,"
                + "content TEXT,"
                + "send_nickname TEXT,"
                + "send_userid TEXT,"
                + "send_status INTEGER,"
                + "read_status INTEGER,"
                + "create_date TEXT,"
                + "rmsId TEXT,"
                + "send_receive_flag INTEGER"
                + ");";
        db.execSQL(chatMessage);
        // Per-owner index for loading one account's messages.
        String resutlSql = "CREATE INDEX idx_message ON message(owner_id)";
        db.execSQL(resutlSql);
        String chatGroupMessage = "CREATE INDEX idx_group_message ON message(owner_id)";
        db.execSQL(chatGroupMessage);

        // Same columns as message, kept in a separate table for group chats.
        String groupMessage = "CREATE TABLE group_message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_id TEXT,"
                + "owner_id TEXT,"
                + "sync_id INTEGER,"
                + "target_id TEXT,"
                + "msg_type TEXT,"
                + "msg_attribute TEXT,"
                + "content_type TEXT,"
                + "content TEXT,"
                + "send_nickname TEXT,"
                + "send_userid TEXT,"
                + "send_status INTEGER,"
                + "read_status INTEGER,"
                + "create_date TEXT,"
                + "rmsId TEXT,"
                + "send_receive_flag INTEGER);";
        db.execSQL(groupMessage);

        // Holds file and media details for a message, joined by msg_id. file_width and file_height
        // default to 0 when an insert leaves them out.
        String richTextMessage = "CREATE TABLE rich_text_message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_id TEXT,"
                + "sync_id TEXT,"
                + "owner_id INTEGER,"
                + "target_id INTEGER,"
                + "file_name TEXT,"
                + "bitrate INTEGER,"
                + "file_size INTEGER,"
                + "time INTEGER,"
                + "process_size INTEGER,"
                + "url TEXT,"
                + "msg_type TEXT,"
                + "save_path TEXT,"
                + "file_md5 TEXT,"
                + "receive_status INTEGER,"
                + "file_width LONG DEFAULT 0,"
                + "file_height LONG DEFAULT 0,"
                + "thumb_save_path TEXT);";
        db.execSQL(richTextMessage);

        // Indexed on msg_id because rows are fetched for the message they belong to.
        String resultMessageSql = "CREATE INDEX idx_rich_text_message ON rich_text_message(msg_id)";
        db.execSQL(resultMessageSql);

    }

    private void createRecentConversation(SQLiteDatabase db)
    {
        // One row per conversation in the recent list. unread_count starts at 1 when an insert
        // leaves it out, which fits a row made for a newly arrived message.
        String recentConversation = "CREATE TABLE recent_conversation ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "last_active_date TEXT,"
                + "sender_nickname TEXT,"
                + "unread_count INTEGER DEFAULT 1,"
                + "owner_id TEXT,"
                + "content TEXT,"
                + "content_type TEXT,"
                + "event_type TEXT,"
                + "msg_type Text,"
                + "sync_id INTEGER,"
                + "target_id TEXT"
                + ");";
        db.execSQL(recentConversation);
        String sql = "CREATE INDEX idx_recent_conversation ON recent_conversation(owner_id)";
        db.execSQL(sql);
    }

    private void createPGGroup(SQLiteDatabase db)
    {
        // Groups known to each owner, with the owner's own nickname and identity in each group.
        String group = "CREATE TABLE pgroup  ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id TEXT,"
                + "group_type INTEGER,"
                + "name TEXT,"
                + "user_nickname TEXT,"
                + "identity INTEGER,"
                + "config TEXT,"
                + "owner_id TEXT"
                + ");";
        db.execSQL(group);
        // Members are stored per group and owner, so the same user may appear once for each group.
        String groupMember = "CREATE TABLE group_member ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id TEXT,"
                + "owner_id TEXT,"
                + "user_id TEXT,"
                + "user_nickname TEXT,"
                + "identity INTEGER"
                + ");";
        db.execSQL(groupMember);

        // The index on (owner_id, group_type) serves listing an owner's groups of one type.
        String groupSql = "CREATE INDEX idx_pgroup ON pgroup(owner_id, group_type)";
        db.execSQL(groupSql);
        // Members are read by group_id, so that is the indexed column.
        String groupMemberSql = "CREATE INDEX idx_group_member ON group_member(group_id)";
        db.execSQL(groupMemberSql);
    }

    /**
     * line_up 两机协同 create a new table stored system contact
     */
    private void createSystemContact(SQLiteDatabase db)
    {
        // sort_key and english_chinese_order hold ordering data for the contact list. This table
        // gets no index, so lookups on it scan every row.
        String table = "CREATE TABLE system_contact ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "english_chinese_order,"
                + "name TEXT,"
                + "phone TEXT,"
                + "sort_key TEXT,"
                + "special_characters TEXT,"
                + "sync_version TEXT,"
                + "version INTEGER,"
                + "owner_id TEXT,"
                + "user_id TEXT "
                + " );";
        db.execSQL(table);

    }

    private void createNotifyMessageTable(SQLiteDatabase db)
    {
        // Group notifications per owner. handle_flag and handle_result record whether and how each
        // one was acted on, and send_sort_key gives the display order.
        String notify = "CREATE TABLE notify ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "owner_id TEXT,"
                + "msg_type TEXT,"
                + "group_id TEXT,"
                + "source_user TEXT,"
                + "invited_userid TEXT,"
                + "invited_nickName TEXT,"
                + "msg_id TEXT,"
                + "handle_flag INTEGER,"
                + "handle_result INTEGER,"
                + "create_date TEXT,"
                + "send_sort_key INTEGER"
                + ");";
        db.execSQL(notify);
        String notifySql = "CREATE INDEX idx_notify ON notify(owner_id)";
        db.execSQL(notifySql);
    }
}
