/*
 * Creates and upgrades the SQLCipher-backed local cache file prinofen2.db, which holds per-user
 * tables such as messages, conversations, contacts, groups, settings and app content. onCreate
 * runs createTables and then createViews on an empty file. onUpgrade picks a chain of steps from
 * the stored version, each step adding tables or columns, and every path ends by dropping and
 * rebuilding the two views. Versions 3 to 11 go through migrateConversations, which keeps selected
 * messages, conversations and share_info keys and rebuilds every other table from createTables.
 * One helper is shared per process through getInstance, and peekInstance reads it without creating
 * it.
 */
package cn.com.prinofen.store;

import android.content.ContentValues;
import android.content.Context;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 本地缓存数据库 prinofen2.db 的建表与升级。
 */
public class PrinofenDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to the superclass, which compares it with the version stored in the file. A new file
     * gets onCreate, and a lower stored version gets onUpgrade with that number. Any new schema
     * change needs this raised together with a matching step in onUpgrade.
     */
    private static final int DATABASE_VERSION = 20;
    /**
     * Process-wide helper, set once inside the class lock by getInstance. peekInstance and the
     * return in getInstance read it outside that lock.
     */
    private static PrinofenDatabaseHelper mInstance;
    /**
     * Tag for every PrinofenLog call in this class, including the upgrade trace and the errors
     * swallowed while dropping tables or copying rows.
     */
    private static final String TAG = "PrinofenSQLiteOpenHelper";

    /**
     * Private, so getInstance is the only way to build one. The null cursor factory leaves the
     * library default in place, and DATABASE_VERSION drives the create or upgrade choice.
     */
    private PrinofenDatabaseHelper(Context context) {
        super(context, "prinofen2.db", null, DATABASE_VERSION);
    }

    /**
     * Only the first call uses the provider, taking its Context to build the helper. Every later
     * call ignores the argument and returns the same object, so a helper built from one provider
     * serves all callers.
     */
    public final static PrinofenDatabaseHelper getInstance(
            PrinofenProvider provider) {
        // The lock makes the null check and the construction one step, so two threads that arrive
        // first together cannot each build a helper over the same file.
        synchronized (PrinofenDatabaseHelper.class) {
            if (mInstance == null) {
                // The provider's Context is what the superclass keeps to locate and open
                // prinofen2.db when a database is first requested.
                mInstance = new PrinofenDatabaseHelper(provider.getContext());
            }
        }
        // After the first call this is never null, because the assignment above happens before the
        // lock is released.
        return mInstance;
    }

    /**
     * Never creates a helper. It returns null until getInstance has run once in this process, so
     * callers must handle null.
     */
    public final static PrinofenDatabaseHelper peekInstance() {
        return mInstance;
    }

    /**
     * Every table without IF NOT EXISTS here throws an SQLiteException if it already exists.
     * Callers therefore run this only on an empty file (onCreate), after dropAllTables, or at the
     * end of migrateConversations after every table other than message and recent_conversation is
     * gone. Those two tables, share_info and a few others come through IF NOT EXISTS or fresh
     * creation.
     */
    private void createTables(SQLiteDatabase db) {
        // The trailing numbers give each column's cursor index. Unlike most tables here, ower_id
        // has no ON DELETE CASCADE. Once foreign keys are on, deleting a user row that these rows
        // still reference fails rather than removing them.
        db.execSQL("CREATE TABLE audios_message "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," // 0 _id
                + "msg_id TEXT," // 1
                + "content TEXT," // 2
                + "head_support_list TEXT," // 3
                + "file_name TEXT," // 4
                + "file_id TEXT," // 5
                + "file_size LONG, " // 6
                + "ower_id INTEGER REFERENCES user(_id)," // 7
                + "file_url TEXT," // 8
                + "file_time LONG ," // 9
                + "head_target_group_uri TEXT," // 10
                + "file_bitrate INTEGER," // 11
                + "file_result TEXT," // 12
                + "file_reason TEXT," // 13
                + "file_pragma TEXT)" // 14
        );

        // The parent table: most other tables point ower_id at user(_id). With ON CONFLICT REPLACE
        // on the key, inserting a row whose _id already exists replaces the old row instead of
        // failing. version defaults to -1, and need_syn_contact defaults to 1 for a new row. The
        // *_version columns are set back to "0" by resetVersionFields.
        db.execSQL("CREATE TABLE user " +
                "(_id INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY," // 0
                + "version TEXT NOT NULL DEFAULT -1," // 1
                + "register_email TEXT," // 2
                + "sid TEXT," + "mobile_no TEXT," + "uri TEXT," + "name TEXT,"
                + "nick_name TEXT," + // 7
                "gender TEXT," + "impresa TEXT," + "birth_date TEXT,"
                + "portrait_crc TEXT," + "birthday_valid INTEGER,"
                + "exit_is_receive_fetionmessage INTEGER," + "carrier TEXT,"
                + "carrier_status INTEGER," + "carrier_region TEXT,"
                + "user_region TEXT,"
                + "profile TEXT,"
                + "blood_type TEXT," + "occupation," + "hobby TEXT,"
                + "job_title TEXT," + "home_phone TEXT," + "work_phone TEXT,"
                + "other_phone TEXT," + "personal_email TEXT," + "work_email TEXT,"
                + "other_email TEXT,"
                + "primary_email TEXT,"
                + "company TEXT," + "company_website TEXT,"
                + "save_xeno_msg INTEGER,"
                + "sms_online_status TEXT," + "email_binding_status INTEGER,"
                + "email_binding_alias TEXT," + "set_pwd_question TEXT,"
                + "global_permission TEXT," + "alv_version TEXT,"
                + "alv_warn INTEGER,"
                + "need_syn_contact INTEGER NOT NULL DEFAULT 1,"
                + "contactgroup_version TEXT,"
                + "contact_version TEXT,"
                + "dgroup_version TEXT,"
                + "services TEXT,"
                + "pg_group_version TEXT," + "app_version TEXT,"
                + "api_version TEXT,"
                + "platform_version TEXT,"
                + "qr_url TEXT,"
                + "blacklist_version TEXT,"
                + "chargesidstatus TEXT," + "bgImage TEXT,"
                + "fetioncall_state TEXT,"
                + "prinofen_call_share_lastdate TEXT,"
                + "prinofen_call_share_createcount INTEGER,"
                + "prinofen_call_share_packetid TEXT,"
                + "prinofen_exp_level INTEGER);");

        // 缓存服务器组信息
        db.execSQL("CREATE TABLE nav_node " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "node_name TEXT,"
                + "account_name TEXT,version TEXT);");

        // 缓存服务器信息
        db.execSQL("CREATE TABLE nav_info " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "nav_key TEXT,nav_value TEXT,"
                + "node_id INTEGER REFERENCES nav_node(_id) ON DELETE CASCADE,"
                + "account_name TEXT);");
        // 缓存用户配置项信息
        final String createShareInfo = "CREATE TABLE " + ProviderUris.ShareInfo.shareInfo
                + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "share_key TEXT,"
                + "share_value TEXT," + "share_type INTEGER," + "share_note TEXT,"
                + "ower_id INTEGER" + "); ";
        // The table name comes from ProviderUris.ShareInfo.shareInfo, while queryShareInfos names
        // share_info literally. Saving and restoring settings during migrateConversations works on
        // one table only if that constant equals share_info. insertShareInfos writes share_key,
        // share_value, share_type and ower_id, and leaves share_note null.
        db.execSQL(createShareInfo);

        // 联系人
        db.execSQL("CREATE TABLE contact "
                + // 0
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id INTEGER,"
                + "carrier_status INTEGER," + "relation_status INTEGER,"
                + "permission TEXT,"
                + "basic_service_status TEXT," + "last_online_status INTEGER,"
                + "local_name TEXT," + "impresa TEXT," + "is_blocked INTEGER DEFAULT 0,"
                + "nick_name TEXT," + "gender TEXT," + "region TEXT,"
                + "birth_date TEXT," + "portrait_crc TEXT DEFAULT 0,"
                + "sid INTEGER," + "photo_path TEXT,"
                + "sort_key INTEGER," + "is_top INTEGER DEFAULT 0," + "version TEXT,"
                + "special_characters INTEGER DEFAULT 2," + // 20
                "mobile_no TEXT," + // 21
                "uri TEXT," + // 22
                "carrier TEXT,"
                + // 23
                "sms_online_status TEXT,"
                + // 24
                "english_chinese_order INTEGER,"
                + // 25
                "contact_status INTEGER DEFAULT 1,"
                + // 26
                "device_id TEXT," + "device_type TEXT," + "attention TEXT," + // 29
                "device_caps TEXT," + "score_level TEXT," + "services TEXT," + "space TEXT,"
                + // 33
                "show TEXT,"
                + // 34
                "roaming_begin_id INTEGER DEFAULT 0,"
                + // 35
                "roaming_end_id INTEGER DEFAULT 0," + "last_msg_id INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0," + // 38
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + // 39
                "addto_homenet_status INTEGER DEFAULT 0," + "carrier_region Text,"
                + "chargesidstatus INTEGER," + // 42
                "bgImage TEXT, " + // 43
                "UNIQUE(user_id,ower_id));");

        // UNIQUE(group_uri, ower_id) allows one row per group per user, so a second insert of the
        // same pair fails unless the caller chooses a conflict policy. need_init starts at 1 and
        // msg_receive_policy at 1 for each new row.
        db.execSQL("CREATE TABLE dgroup "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "group_name TEXT," + "group_uri TEXT,"
                + "msg_receive_policy INTEGER DEFAULT 1," + // 3
                "invite_group_current_member_count INTEGER DEFAULT 0," + // 4
                "invite_group_limit_member_count INTEGER," + "member_major_version TEXT,"
                + "member_minor_version TEXT," + "version TEXT,"
                + "need_init INTEGER DEFAULT 1," + // 9
                "sort_key INTEGER," + "is_top INTEGER DEFAULT 0," + // 11
                "special_characters INTEGER DEFAULT 0," + "english_chinese_order INTEGER,"
                + "roaming_begin_id INTEGER DEFAULT 0," + "roaming_end_id INTEGER DEFAULT 0,"
                + "group_id INTEGER DEFAULT 0," + "last_msg_id INTEGER DEFAULT 0,"
                + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,"
                + "UNIQUE(group_uri,ower_id));");

        // Uniqueness is on (user_id, ower_id) only, with no group column. The same user_id can
        // therefore hold one row per owner no matter how many groups it appears in.
        db.execSQL("CREATE TABLE dgroup_member "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id TEXT,"
                + "member_id TEXT," + "nick_name TEXT,"
                + "local_name TEXT," + "photo_path TEXT,"
                + "protrait_crc TEXT," + "sid TEXT," + "version TEXT,"
                + "sort_key INTEGER," + "is_top INTEGER DEFAULT 0,"
                + "special_characters INTEGER DEFAULT 0," + "english_chinese_order INTEGER,"
                + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,"
                + "UNIQUE(user_id,ower_id));");

        // One row per (uri, ower_id). hdp, tpg and labels are listed here directly, but an
        // upgraded file gets them from addMiscTables and addBubbleAndShopTables, so both paths end
        // with the same column set.
        db.execSQL("CREATE TABLE pg_group  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "uri TEXT," + "name TEXT," + "group_id INTEGER,"
                + "display_title TEXT, identity TEXT," + "group_nickename TEXT,"
                + "iic_name TEXT," + "msg_receive_policy INTEGER DEFAULT 1," + // 8
                "sms_receive_policy INTEGER," + // 9
                "version TEXT," + // 10
                "introduce TEXT," + "bulletin TEXT,"
                + "hdp TEXT,"
                + "tpg TEXT,"
                + "group_type INTEGER," + "category TEXT,"
                + "group_rank INTEGER," + "portrait_crc TEXT,"
                + "max_rank INTEGER," + "searchable TEXT,"
                + "current_member_count INTEGER,"
                + "memberlist_majorversion TEXT,"
                + "memberlist_minorversion TEXT,"
                + "limit_member_count INTEGER,"
                + "join_approved_type TEXT,"
                + "get_group_portrait_hds TEXT,"
                + "set_group_portrait_hds TEXT,"
                + "enable_member_invited INTEGER,"
                + "create_time TEXT,"
                + "destroy_time TEXT,"
                + "sort_key INTEGER,"
                + "is_top INTEGER DEFAULT 0,"
                + "notify_status_code INTEGER DEFAULT 0,"
                + "special_characters INTEGER DEFAULT 0,"
                + "english_chinese_order INTEGER," + "identify_sort INTEGER DEFAULT 0,"
                + "roaming_begin_id INTEGER DEFAULT 0,"
                + "roaming_end_id INTEGER DEFAULT 0,"
                + "last_msg_id INTEGER DEFAULT 0,"
                + "qr_url TEXT,"
                + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,"
                + "labels TEXT, UNIQUE(uri,ower_id) );");

        // Created plainly here. addBubbleAndShopTables creates it plainly too, while
        // addAttentionTables and createEnterpriseTables use IF NOT EXISTS. sys_number appears only
        // in this version of the statement and reaches upgraded files through
        // addEnterpriseColumns.
        db.execSQL("CREATE TABLE new_bulk_sms_message "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "content TEXT,"
                + "send_time TEXT,"
                + // 2
                "sort_key INTEGER,"
                + "send_status INTEGER,"
                + "orginfoId INTEGER,"
                + "sms_type INTEGER,"
                + "set_time INTEGER,"
                + "set_time_id INTEGER,"
                + "peer_object TEXT,"
                + "fail_object TEXT,"
                + "real_number INTEGER," + "content_type TEXT,"
                + "target_user_uri TEXT,"
                + "failed_name TEXT," + "failed_fix_name TEXT,"
                + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE"
                + ",sys_number INTEGER" + ");");
        // 富文本消息
        db.execSQL("CREATE TABLE rich_text_message " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," // 0
                + "conversation_id INTEGER," // 1
                + "convid TEXT," // 2
                + "rich_message_type INTEGER," // 3
                + "pkgcount INTEGER," // 4
                + "size INTEGER," // 5
                + "process_size INTEGER," // 6
                + "file_md5 TEXT," // 7
                + "url TEXT," // 8
                + "save_path TEXT," // 9
                + "click_status INTEGER," // 10
                + "time_long INTEGER," // 11
                + "receive_status INTEGER," + // 12
                "audio_content TEXT," + // 13
                "ower_id INTEGER REFERENCES user(_id)" + // 14
                ");");

        // The three-column UNIQUE lets one user sit in many groups per owner, but only once in
        // each group.
        db.execSQL("CREATE TABLE dgroup_relationship  "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "group_uri TEXT,"
                + "user_id INTEGER," + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,"
                + "UNIQUE(user_id,ower_id,group_uri));");

        // appId, name, the three icon columns, version, adaptplatform, authentication and appGroup
        // are NOT NULL, so an insert that leaves any of them out fails. UNIQUE(ower_id, appId)
        // keeps one row per app for each user.
        db.execSQL("CREATE TABLE app (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "appId TEXT NOT NULL,"
                + "name TEXT NOT NULL,"
                + "icon TEXT NOT NULL,"
                + "middleIcon TEXT NOT NULL,"
                + "hightIcon TEXT NOT NULL,"
                + "url TEXT,"
                + "version TEXT NOT NULL," + "adaptplatform TEXT NOT NULL,"
                + "appmark TEXT,"
                + "desc TEXT,"
                + "screenshot TEXT,"
                + "authentication TEXT NOT NULL,"
                + "domain TEXT,"
                + "appGroup INTEGER NOT NULL,"
                + "ifMark INTEGER DEFAULT 0,statisticsid TEXT, "
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE,"
                + "UNIQUE(ower_id,appId));");

        // IF NOT EXISTS here matches the same statement in addBubbleAndShopTables, so running both
        // on one file does not fail. actId is NOT NULL and unique per owner.
        db.execSQL("CREATE TABLE IF NOT EXISTS act (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "actId TEXT NOT NULL,"
                + "actName TEXT,"
                + "actType TEXT,"
                + "actCategory TEXT,"
                + "actAddress TEXT,"
                + "actFlag TEXT,"
                + "actVersion TEXT," + "actPrtpNumber TEXT,"
                + "icon TEXT,"
                + "middleIcon TEXT,"
                + "hightIcon TEXT,"
                + "actStartTime TEXT,"
                + "actEndTime TEXT,"
                + "actRule TEXT,"
                + "publishTime TEXT," + "ssoFlag TEXT,"
                + "ssoDdomain TEXT,"
                + "statisticsid TEXT,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "UNIQUE(ower_id,actId));");

        // Unlike its neighbours, ower_id here is a plain INTEGER with no reference to user. Rows
        // are therefore not removed by the cascade when a user row is deleted.
        db.execSQL("CREATE TABLE actdetail (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "appId TEXT,"
                + "name TEXT,"
                + "icon TEXT,"
                + "middleIcon TEXT,"
                + "hightIcon TEXT,"
                + "url TEXT,"
                + "version  TEXT,"
                + "adaptplatform TEXT,"
                + "appmark TEXT,"
                + "screenshot TEXT,"
                + "desc TEXT,"
                + "authentication TEXT,"
                + "domain TEXT,"
                + "ower_id INTEGER,"
                + "actId INTEGER,"
                + "statisticsid TEXT);");

        // Holds one old/new version pair per app per user, and all three text columns reject NULL.
        db.execSQL("CREATE TABLE app_version (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "v_appId TEXT NOT NULL," + "old_version TEXT NOT NULL," +
                "new_version TEXT NOT NULL,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," +
                "UNIQUE(ower_id,v_appId));");

        // IF NOT EXISTS keeps this from failing if the table is already there. msg_operation_type
        // is INTEGER here, while migrateMessageTable adds a column of that name as TEXT to older
        // files.
        db.execSQL("CREATE TABLE IF NOT EXISTS system_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "msg_id INTEGER,"
                + "msg_sender_identifier TEXT,"
                + // 2
                "msg_sender_uri TEXT," + "msg_title TEXT," + // 4
                "msg_content TEXT,"
                + "msg_content_extra1 TEXT,"
                + "msg_content_extra2 TEXT,"
                + "msg_type INTEGER,"
                + // 8
                "msg_operation_type INTEGER,"
                + "msg_operation_result INTEGER,"
                + // 10
                "msg_create_time TEXT,"
                + "msg_url TEXT,"
                + // 12
                "begin_time TEXT," + "end_time TEXT,"
                + "auto INTEGER DEFAULT 0," + "content_type TEXT,"
                + "event_type TEXT,"
                + "show_once INTEGER," + "domain_value TEXT,"
                + "mini TEXT," + "add_buddy_type INTEGER DEFAULT 0,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE"
                + ");");

        // No ower_id column, so rows are shared by every account on the device. They are also
        // outside the user cascade.
        db.execSQL("CREATE TABLE system_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "contact_id TEXT,"
                + "english_chinese_order INTEGER,"
                + "name TEXT,"
                + "phone TEXT,"
                + "sort_key TEXT,"
                + "special_characters TEXT,"
                + "sync_version TEXT,"
                + "user_id TEXT,"
                + "version INTEGER,"
                + "sid TEXT,"
                + "iscmcc INTEGER," +
                "sub_prinofen INTEGER," + "carrier TEXT,"
                + "region TEXT," +
                "isfriend INTEGER,"
                + "portrait_crc TEXT DEFAULT 0," + // 16
                "ismobile INTEGER," + // 17
                "addto_homenet_status INTEGER DEFAULT 0" + // 18 家庭网成员状态
                ");");
        // 推荐好友
        db.execSQL("CREATE TABLE recommend_friends " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type TEXT,"
                + "user_id TEXT DEFAULT 0,"
                + "sid TEXT,"
                + "name TEXT,"
                + "nick TEXT,"
                + "friendcount TEXT,"
                + "bosscount TEXT,"
                + "addressbook TEXT,"
                + "bothway TEXT,"
                + "mobileNo TEXT,"
                + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE," + // 11
                "userinfoex TEXT,"
                + "localName TEXT,"
                + "portrait_crc TEXT DEFAULT 0,"
                + "contactType smallint default 3 not null," + // 15
                "flag default 0 not null);");

        // ower_id carries no REFERENCES clause, so contact groups stay when a user row is deleted.
        // Their members in contact_group_relation do cascade.
        db.execSQL("CREATE TABLE contact_group "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "group_sort_key TEXT,"
                + "ower_id INTEGER,"
                + "group_id INTEGER," + "group_name TEXT);");

        // contact_group_view joins this table to contact on (user_id, ower_id). UNIQUE(group_id,
        // user_id, ower_id) lets a contact belong to several groups but to each one only once.
        db.execSQL("CREATE TABLE contact_group_relation "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "group_id TEXT,"
                + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,"
                + "user_id INTEGER, UNIQUE(group_id, user_id, ower_id));");
        // SmsBible表专用
        db.execSQL("CREATE TABLE smsbible_tab " // SMSBible标签
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "tab_id INTEGER,"
                + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,"
                + // 2
                "name TEXT," + "msgcount INTEGER);");

        // Rows cascade away with their user, and create_time is stored as an INTEGER.
        db.execSQL("CREATE TABLE smsbible_message " // SMSBible消息
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,"
                + // 1
                "message TEXT," + "code TEXT,"
                + "create_time INTEGER);");
        // 公众平台
        db.execSQL("CREATE TABLE public_platform " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "user_id INTEGER," + // 1
                "uri TEXT," + // 2
                "open_sid TEXT," + // 3
                "open_show_id TEXT," + // 4
                "nick_name TEXT," + // 5
                "verify INTEGER DEFAULT 0," + // 6
                "is_friend TEXT," + // 7
                "notify INTEGER DEFAULT 1," + // 8
                "is_recommend INTEGER DEFAULT 0," + // 9
                "description TEXT," + // 10
                "mood TEXT," + // 11
                "portrait_url TEXT," + // 12
                "portrait_crc TEXT DEFAULT 0," + // 13
                "photo_path TEXT," + // 14
                "impresa TEXT," + // 15
                "mobile_no TEXT," + // 16
                "local_name TEXT," + // 17
                "contactGroupId TEXT," + // 18
                "relationStatus INTEGER," + // 19
                "permission TEXT," + // 20
                "_type INTEGER," + // 21
                "is_top INTEGER DEFAULT 0," + // 22
                "sort_key TEXT," + // 23
                "english_chinese_order INTEGER," + // 24
                "special_characters INTEGER," + // 25
                "is_blocked INTEGER DEFAULT 0," + // 26
                "carrier TEXT," + // 27
                "version TEXT," + // 28
                "email TEXT," + // 29
                "address TEXT," + // 30
                "business TEXT," + // 31
                "custom_menu TEXT," + // 32
                "is_receive INTEGER DEFAULT 1," + // 33
                "is_system INTEGER DEFAULT 0," + // 34
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + // 35
                "number_400 TEXT," + // 36
                "fans_count TEXT," + // 37
                "category_id INTEGER," + // 38
                "qr_url TEXT," + // 39
                "isGetPosition INTEGER DEFAULT 0," + // 40
                "isNeedPositionSet INTEGER DEFAULT 0," + // 41
                "isPosition INTEGER DEFAULT 0,auth_desc TEXT," + // 43
                "opContactType INTEGER DEFAULT 0," +
                "isDirect INTEGER DEFAULT 0,homUrl TEXT, " +
                "opContactMainType  INTEGER DEFAULT 0," +
                "opContactMainName TEXT, UNIQUE(ower_id,open_sid)" +
                ");");
        // 公众平台分类
        db.execSQL("CREATE TABLE public_platform_category " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "category_id INTEGER," + // 1
                "category_name TEXT," + // 2
                "UNIQUE(category_id));");
        // 联系人群列表
        db.execSQL("CREATE TABLE group_member "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "english_chinese_order INTEGER," + // 1
                "group_uri TEXT," + // 2
                "uri TEXT," + // 3
                "pgroup_nickname TEXT," + // 4
                "sort_key TEXT," + // 5
                "special_characters TEXT," + // 6
                "identity INTEGER," + // 7
                "user_id TEXT," + // 8
                "prinofen_nickname TEXT," + // 9
                "local_name TEXT," + // 10
                "portrait_crc TEXT DEFAULT 0,UNIQUE(group_uri,user_id));");

        // No reference to user on ower_id, so rows stay after a user is deleted.
        db.execSQL("CREATE TABLE pg_group_categroy " +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "name TEXT," + // 1
                "categroy_id INTEGER," + // 2
                "parent_id INTEGER," + // 3
                "ower_id INTEGER," + // 4
                "version TEXT)");

        // 三方应用
        db.execSQL("CREATE TABLE openapi " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "open_status INTEGER DEFAULT 0," + // 1
                "downloadUrl TEXT," + // 2
                "androidSign TEXT," + // 3
                "open_desc TEXT," + // 4
                "mainIcon TEXT," + // 5
                "open_name TEXT," + // 6
                "open_package TEXT," + // 7
                "open_app_id TEXT," + // 8
                "officialWebsite TEXT," + // 9
                "suffixIcon TEXT," + // 10
                "createTime TEXT," + // 11
                "last_operate_time TEXT," + // 12
                "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE );");

        // 家庭网成员表
        db.execSQL("CREATE TABLE "
                + "homenetwork_member  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "mobile TEXT,"
                + // 1
                "user_id TEXT,"
                + // 2
                "shortnumber INTEGER,"
                + // 3
                "ismaster INTEGER,"
                + // 4
                "impresa TEXT,"
                + // 5
                "uri TEXT,"
                + // 6
                "portrait_crc TEXT,"
                + // 7
                "nickname TEXT,"
                + // 8
                "fetionstatus INTEGER,"
                + // 9
                "homestatus INTEGER," + // 10
                            "ower_id TEXT," + // 11
                            "vnetId TEXT," + "islocalname TEXT,"
                            + // 13
                            "isNewCharageType INTEGER," + // 14
                            "vnetstatus INTEGER," + // 15
                            "prodOfferId INTEGER)" // 16
                );

        // 家庭网缴费列表
        db.execSQL("CREATE TABLE vnet_plan_list" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "vnetId INTEGER," + // 1
                "vnetType TEXT," + // 2
                "vnetPrice TEXT," + // 3
                "vnetDesc TEXT," + // 4
                "ower_id TEXT)"); // 5
        // 系统通讯录组表
        db.execSQL("CREATE TABLE system_contact_group "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "title TEXT);");

        // 系统通讯录数据组关系表
        db.execSQL("CREATE TABLE system_contact_relation "
                + "(_id TEXT," + // 0
                "contact_id TEXT" + ");");
        // 和彩云的消息列表
        db.execSQL("CREATE TABLE caiyun_msg " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "msg_id TEXT ," + // 1
                "msg_oid TEXT ," +
                "content TEXT," +
                "text_content TEXT," +
                "formated_content TEXT," +
                "receive_user_url TEXT," +
                "ower_id INTEGER REFERENCES user(_id)," +
                "target INTEGER ," +
                "create_date TEXT," +
                "message_type INTEGER," +
                "content_type INTEGER," +
                "sender_nick_name TEXT," +
                "sender_user_id INTEGER," +
                "message_category INTEGER," +
                "message_md5_id TEXT," +
                "send_flag INTEGER," +
                "send_sort_key INTEGER," +
                "caiyun_create_date TEXT," +
                "caiyun_user_id TEXT," +
                "message_sub_type INTEGER DEFAULT 0," +
                "save_type TEXT," +
                "ext_info TEXT," +
                "file_uri TEXT," +
                "msg_conversation_id TEXT," +
                "is_failed TEXT," +
                "caiyun_flag INTEGER, " +
                "UNIQUE(msg_id,ower_id));");

        // banner
        db.execSQL("CREATE TABLE bannber (" + // 0
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "title TEXT ,"
                + // 1
                "image_url TEXT," + // 2
                "target TEXT," + // 3
                "position TEXT," + // 4
                "redirectType TEXT," + // 5
                "app_launch TEXT," + // 6
                "bannber_descr TEXT," + // 7
                "file_path TEXT, domain TEXT, version TEXT, authentication INTEGER DEFAULT 0,statisticsid TEXT, "
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE"
                + " )");

        // App列表
        db.execSQL("CREATE TABLE game_app (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "app_id TEXT ," + // 1
                "app_name TEXT," + // 2
                "app_type TEXT," + // 3
                "owner TEXT," + // 4
                "app_launch TEXT," + // 5
                "app_descr TEXT, app_status INTEGER," + // 7
                "notice_type INTEGER, init INTEGER, subject_type TEXT, version TEXT, icons TEXT, images TEXT, players TEXT, playersnum INTEGER, isNestSdk INTEGER DEFAULT 1,"
                + "desc TEXT, time TEXT, statisticsid TEXT, "
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )");

        // App附件
        db.execSQL("CREATE TABLE game_annex (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "app_id TEXT ," + // 1
                "annex_name TEXT," + // 2
                "annex_url TEXT," + // 3
                "save_path TEXT," + // 4
                "need_download INTEGER,version TEXT, ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )");
        // 游戏消息: as addMiscTables and resetVersionFields leave it for an upgrade
        db.execSQL("CREATE TABLE game_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, msg_title TEXT,"
                + " msg_content TEXT, msg_date TEXT, msg_icon TEXT, statisticsId TEXT, app_id TEXT, msg_url TEXT,"
                + " markread INTEGER DEFAULT 0, ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE,"
                + " authentication INTEGER DEFAULT 0, domain TEXT)");
        // 黑名单
        db.execSQL("CREATE TABLE blacklist "
                + // 0
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id INTEGER,"
                + "local_name TEXT," + "impresa TEXT," + "nick_name TEXT,"
                + "gender TEXT," + "region TEXT," + "birth_date TEXT,"
                + "portrait_crc TEXT DEFAULT 0," + "sid INTEGER,"
                + "photo_path TEXT," + "sort_key INTEGER," + "is_top INTEGER DEFAULT 0,"
                + "version TEXT,"
                + "special_characters INTEGER DEFAULT 2," + "mobile_no TEXT," + "uri TEXT,"
                + "carrier TEXT," + "sms_online_status TEXT,"
                + "english_chinese_order INTEGER," + // 19
                "contact_status INTEGER DEFAULT 1,"
                + // 20
                "device_id TEXT," + "device_type TEXT," + "device_caps TEXT,"
                + "score_level TEXT," + // 24
                "services TEXT," + "space TEXT," + "last_online_status INTEGER,"
                + // 27
                "show TEXT,"
                + // 28
                "roaming_begin_id INTEGER DEFAULT 0,"
                + // 29
                "roaming_end_id INTEGER DEFAULT 0,"
                + // 30
                "last_msg_id INTEGER DEFAULT 0,"
                + // 31
                "is_vip INTEGER DEFAULT 0," + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + // 33
                "addto_homenet_status INTEGER DEFAULT 0,"
                + // 34
                "carrier_region Text," + "chargesidstatus INTEGER,"
                + // 36
                "bgImage Text, " + // 37
                "UNIQUE(user_id,ower_id)"
                + ");");
        // 云信模式MessageEntity
        db.execSQL("CREATE TABLE cloud_message " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "msg_id TEXT,"
                + // 1
                "content TEXT,"
                + // 2
                "formated_content TEXT,"
                + // 3
                "receive_user_url TEXT,"
                + // 4
                "error_reason TEXT,"
                + // 5 消息失败原因
                "receive_type INTEGER DEFAULT 1,"
                + // 6 接收类型
                "ower_id INTEGER REFERENCES user(_id),"
                + // 7 拥有者
                "target INTEGER ,"
                + // 8
                "read_status INTEGER,"
                + // 9
                "create_date TEXT,"
                + // 10
                "send_status INTEGER,"
                + // 11
                "message_type INTEGER,"
                + // 12
                "content_type TEXT,"
                + // 13
                "send_sort_key INTEGER,"
                + // 14
                "from_sms_down INTEGER DEFAULT 0,"
                + // 15
                "from_sms_up INTEGER DEFAULT 0,"
                + // 16
                "member_action INTEGER,"
                + // 17
                "sender_nick_name TEXT,"
                + // 18
                "sender_user_id INTEGER,"
                + // 19
                "message_category INTEGER,"
                + // 20
                "message_object BLOB,"
                + // 21
                "message_compose TEXT,"
                + // 22
                "message_al TEXT,"
                + // 23
                "require INTEGER DEFAULT 0,"
                + // 24

                "message_md5_id TEXT,"
                + // 25

                // 富文本消息
                "send_flag INTEGER," + // 26
                "rich_message_type INTEGER," + // 27
                "pkgcount INTEGER," + // 28
                "size INTEGER," + // 29
                "process_size INTEGER," + // 30
                "file_md5 TEXT," + // 31
                "url TEXT," + // 32
                "save_path TEXT," + // 33
                "click_status INTEGER," + // 34
                "time_long INTEGER," + // 35
                "receive_status INTEGER," + // 36
                "audio_content TEXT," + // 37
                "msg_rms_id TEXT," + // 38
                "message_play_flag INTEGER," + // 39
                "bubble_id TEXT);"); // 40

        // 最近表情
        db.execSQL("CREATE TABLE recently_expression " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + // 1
                "expression_id TEXT ," + // 2
                "expression_name TEXT," + // 3
                "expression_package_id TEXT, expression_tip TEXT," + // 5
                "expression_type TEXT," + // 6
                "expression_image TEXT," + // 7
                "expression_icon TEXT," + // 8
                "expression_create_date TEXT)"); // 9

        // 文字彩蛋
        db.execSQL("CREATE TABLE text_eggs " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "text_eggs_type TEXT, " + "text_eggs_keyword TEXT," + // 2
                "text_eggs_net_image TEXT)"); // 3

        // 短信模版
        db.execSQL("CREATE TABLE template " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + // 1
                "template_id TEXT, " + "template_name TEXT," + // 3
                "template_DATE TEXT," + // 4
                "template_content TEXT)"); // 5
        // 会话窗口背景表
        db.execSQL("CREATE TABLE conversation_bg_set " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "conversation_bg_id INTEGER,"
                + "conversation_bg_type INTEGER," + // 3
                "conversation_bg_session_id TEXT,"
                + "conversation_bg_path TEXT,"
                + // 5
                "conversation_bg_is_Global INTEGER);"); // 6
        // 会话窗口背景资源表
        db.execSQL("CREATE TABLE conversation_bg " + "(_id  INTEGER PRIMARY KEY," + "name TEXT,"
                + "ruby INTEGER ," +
                "vip INTEGER ," + "price TEXT ,"
                + "screen TEXT," +
                "icon TEXT," + "thumb TEXT," + "image TEXT);");
        // 商店表情

        db.execSQL("CREATE TABLE shop_expression (idname TEXT," + "code INTEGER," + // 2
                "bundletype INTEGER," + // 3
                "cornerid INTEGER," + // 4
                "deadline TEXT," + // 5
                "install INTEGER," + "lastmodifytime TEXT," + // 7
                "online TEXT," + // 8
                "optime TEXT," + // 9
                "price INTEGER," + // 10
                "ower_id INTEGER REFERENCES user(_id)," + // 11
                "pricingid INTEGER,"
                + // 12
                "size INTEGER," + // 13
                "source TEXT," + "subtitle TEXT," + // 15
                "thumb TEXT," + // 16
                "thumb1 TEXT," + // 17
                "largethumb TEXT," + // 18
                "grayicon TEXT," + "coloricon TEXT," + // 20
                "payed TEXT," + // 21
                "title TEXT)"); // 22

        // 气泡列表
        db.execSQL("CREATE TABLE bubbles (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," +
                "bubbles_id TEXT, " + "bubbles_thumb_url TEXT, "
                + "bubbles_net_path TEXT, " + "bubbles_local_path TEXT, "
                + "bubbles_status TEXT, " + "bubbles_icon_url TEXT," + "bubbles_ruby TEXT, "
                + "bubbles_vip TEXT, " + "bubbles_price TEXT, " + // 10
                "bubbles_md5 TEXT)"); // 11

        // 二维码
        db.execSQL("CREATE TABLE qr_code " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "qr_code_id TEXT, " + "qr_code_url TEXT, " + // 2
                "qr_code_type TEXT, " + // 3
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )"); // 4
        // 群文件传输
        db.execSQL("CREATE TABLE group_file_trans " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "ower_id INTEGER," + "file_name TEXT," + // 2
                "file_path TEXT," + // 3
                "file_size LONG," + // 4
                "file_ower TEXT," + // 5
                "group_uri TEXT," + // 6
                "file_id TEXT," + // 7
                "task_id TEXT," + // 8
                "update_time TEXT," + // 9
                "file_trans_status INTEGER," + // 10
                "file_trans_type INTEGER," + // 11
                "file_trans_progress INTEGER," + // 12
                "file_upload_result TEXT " + ")"); // 13
        // Created plainly here, while addAttentionTables uses IF NOT EXISTS, so an upgrade keeps a
        // table that already exists.
        db.execSQL("CREATE TABLE expression_list " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "expression_key TEXT," + "expression_value TEXT," + // 2
                "expression_type INTEGER," + // 3
                "ower_id INTEGER); ");

        // INTEGER PRIMARY KEY without AUTOINCREMENT lets SQLite reuse the rowid of a deleted row.
        // UNIQUE(msg_id, ower_id) keeps one row per message per user. ATTENTION_COUNT starts at 1.
        db.execSQL("CREATE TABLE attention_contact ("
                + "_id  INTEGER PRIMARY KEY," + // 0
                "group_uri TEXT," + // 1
                "msg_id TEXT," +
                // 2
                "content TEXT," +
                // 3
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," +
                // 4
                "create_date TEXT," +
                // 5
                "send_sort_key TEXT," +
                // 6
                "attention_user_id TEXT," +
                // 7
                "attention_nick_name TEXT," +
                // 8
                "attention_uri TEXT," +
                // 9
                "ATTENTION_COUNT INTEGER DEFAULT 1," +
                // 10
                "UNIQUE(msg_id,ower_id)" + ")");

        // Same shape and rules as attention_contact, keyed by sender instead of attention target,
        // with AT_COUNT starting at 1.
        db.execSQL("CREATE TABLE at_group_member (" + "_id  INTEGER PRIMARY KEY," + "group_uri TEXT," + "msg_id TEXT,"
                + "content TEXT," + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "create_date TEXT,"
                + "send_sort_key TEXT," + "sender_user_id TEXT," + "sender_nick_name TEXT," + "sender_uri TEXT,"
                + "AT_COUNT INTEGER DEFAULT 1," + "UNIQUE(msg_id,ower_id)" + ")");
        // Lists every enterprise column at once. On upgrade, createEnterpriseTables creates only
        // the columns up to org_id, and addEnterpriseColumns adds enabled through email_account.
        db.execSQL("CREATE TABLE enterprise (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE,"
                + "org_addressVersion  TEXT, " + "org_structureVersion TEXT, " + "org_name TEXT, "
                + "org_notice TEXT, " + "org_abstract TEXT, " + "org_address TEXT, " + "org_tel TEXT, "
                + "org_log TEXT, " + "org_id TEXT, " + " enabled TEXT, " + "protocol_type TEXT, "
                + "email_server TEXT, " + "is_ssl TEXT, " + "port TEXT, " + "web_url TEXT, "
                + "max_org_address_list TEXT, " + "max_dept_address_list TEXT, " + "day_sms_count TEXT, "
                + "month_sms_count TEXT, " + "max_sms_count TEXT, " + "dept_order TEXT, " + "org_version TEXT, "
                + "email_account TEXT" + ")");
        // The department tree for each user: parent_dept_id links a department row to its parent,
        // and rows cascade with the user.
        db.execSQL("CREATE TABLE enterprise_architecture (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "dept_id TEXT, " + "dept_name TEXT, "
                + "parent_dept_id TEXT, " + "member_num INTEGER," + "enterprise_id TEXT, " + "level TEXT, "
                + "object_id TEXT" + ")");
        // On a fresh file sms_ability is plain TEXT with no default. On upgrades,
        // addEnterpriseColumns adds it with DEFAULT 0 for versions 16 to 18.
        db.execSQL("CREATE TABLE enterprise_contact (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "contact_id TEXT, "
                + "english_chinese_order INTEGER," + "sort_key TEXT," + "special_characters TEXT,"
                + "name TEXT, " + "mobile_no TEXT, " + "identify TEXT, " + "email TEXT, " + "occupation TEXT, "
                + "dept_id TEXT, " + "manager_id TEXT, " + "enterprise_id TEXT, " + "uri TEXT, "
                + "user_id TEXT, " + "carrier TEXT, " + "authtype TEXT, " + "sms_ability TEXT )");

        // Settings of the phone's SMS threads (SmsOperations, SmsManagerCache): the pin time and
        // whether the thread is folded into the notification group (thread -1 is that group).
        db.execSQL("CREATE TABLE IF NOT EXISTS sms_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "thread_id TEXT," + "top_time INTEGER DEFAULT 0," + "ismove INTEGER DEFAULT 0)");

        // The same builder makes recent_conversation_tmp during migrateConversations, so the rows
        // copied between the two tables always line up by column name. Its IF NOT EXISTS lets the
        // rebuild at the end of migrateConversations keep the migrated conversations.
        createConversationTable("recent_conversation", db);
        // -------------------------master table---------------------
        createMessageTable("message", db);
    }

    /**
     * Views are built after the tables they read. CREATE VIEW has no IF NOT EXISTS, so this runs
     * only on a file without these views: after createTables in onCreate, or after dropViews in
     * recreateViews.
     */
    private void createViews(SQLiteDatabase db) {
        // Init Views
        createMessageView(db);
        // Builds contact_group_view after message_view. Each view depends only on its own tables,
        // so the two calls do not depend on each other's order.
        createContactGroupView(db);
    }

    /**
     * The column list, join and ORDER BY form one statement, so any column added to message or
     * rich_text_message appears here only if it is appended. Renaming a column in either table
     * makes this CREATE VIEW fail.
     */
    private void createMessageView(SQLiteDatabase db) {
        // Built piece by piece with no separators except the commas inside each fragment. Each
        // appended piece must end in a comma or a space.
        final StringBuilder createMessageViewSb = new StringBuilder();
        createMessageViewSb.append("CREATE VIEW message_view AS ");
        createMessageViewSb.append("SELECT ");
        createMessageViewSb.append("message._id,");
        createMessageViewSb.append("message.target,");
        createMessageViewSb.append("message.msg_id,");
        createMessageViewSb.append("message.content,");
        createMessageViewSb.append("message.formated_content,");
        createMessageViewSb.append("message.receive_user_url,");
        createMessageViewSb.append("message.create_date,");
        createMessageViewSb.append("message.message_md5_id,");
        createMessageViewSb.append("message.message_type,");
        createMessageViewSb.append("message.ower_id,");
        createMessageViewSb.append("message.error_reason,");
        createMessageViewSb.append("message.read_status,");
        createMessageViewSb.append("message.receive_type,");
        createMessageViewSb.append("message.send_flag,");
        createMessageViewSb.append("message.content_type,");
        createMessageViewSb.append("message.send_sort_key,");
        createMessageViewSb.append("message.send_status,");
        createMessageViewSb.append("message.sender_user_id,");
        createMessageViewSb.append("message.sender_nick_name,");
        createMessageViewSb.append("message.from_sms_up,");
        createMessageViewSb.append("message.from_sms_down,");
        createMessageViewSb.append("message.member_action,");
        createMessageViewSb.append("message.message_category,");
        // message_object is a BLOB column, so cursors over the view must read it with getBlob.
        createMessageViewSb.append("message.message_object,");
        createMessageViewSb.append("message.message_compose,");
        // From here the view mixes rich_text_message columns with a few more message columns.
        // Positions follow this append order, not table order, so index-based cursor reads must
        // follow it too.
        createMessageViewSb.append("rich_text_message.click_status,");
        createMessageViewSb.append("rich_text_message.convid,");
        createMessageViewSb.append("rich_text_message.rich_message_type,");
        createMessageViewSb.append("rich_text_message.pkgcount,");
        createMessageViewSb.append("rich_text_message.size,");
        createMessageViewSb.append("rich_text_message.process_size,");
        createMessageViewSb.append("rich_text_message.file_md5,");
        createMessageViewSb.append("rich_text_message.url,");
        createMessageViewSb.append("rich_text_message.time_long,");
        createMessageViewSb.append("rich_text_message.receive_status,");
        // conversation_id is the join key against message._id, so this column equals the row's
        // message _id whenever a rich-text row matched.
        createMessageViewSb.append("rich_text_message.conversation_id,");
        createMessageViewSb.append("message.require,");
        createMessageViewSb.append("message.message_play_flag,");
        createMessageViewSb.append("rich_text_message.audio_content,");
        createMessageViewSb.append("rich_text_message.save_path,");
        // The last column ends in a space, not a comma, so FROM follows a complete list.
        createMessageViewSb.append("message.bubble_id ");
        createMessageViewSb.append("FROM message as message ");
        // A LEFT JOIN keeps every message row. A plain text message with no rich_text_message row
        // shows NULL in all rich-text columns, and a message with two matching rich rows appears
        // twice.
        createMessageViewSb.append("LEFT JOIN rich_text_message as rich_text_message ");
        createMessageViewSb.append(" ON (message._id = rich_text_message.conversation_id) ");
        // send_sort_key is left unqualified. Only message has that column, so it is not ambiguous.
        createMessageViewSb.append("ORDER BY send_sort_key");
        // execSQL throws if message_view already exists, which is why onUpgrade rebuilds views
        // through recreateViews.
        db.execSQL(createMessageViewSb.toString());
    }

    /**
     * Lists each contact with its group. A contact in two groups yields two rows, and a contact in
     * none yields one row with group_id NULL.
     */
    private void createContactGroupView(SQLiteDatabase db) {
        final StringBuilder createContactGroupViewSb = new StringBuilder();
        createContactGroupViewSb.append("CREATE VIEW contact_group_view AS ");
        createContactGroupViewSb.append("SELECT ");
        createContactGroupViewSb.append("contact._id,");
        createContactGroupViewSb.append("contact.contact_status,");
        createContactGroupViewSb.append("contact.carrier_status,");
        createContactGroupViewSb.append("contact.relation_status,");
        createContactGroupViewSb.append("contact.permission,");
        createContactGroupViewSb.append("contact.basic_service_status,");
        createContactGroupViewSb.append("contact.last_online_status,");
        createContactGroupViewSb.append("contact.english_chinese_order,");
        createContactGroupViewSb.append("contact.impresa,");
        createContactGroupViewSb.append("contact.is_top,");
        createContactGroupViewSb.append("contact.local_name,");
        createContactGroupViewSb.append("contact.mobile_no,");
        createContactGroupViewSb.append("contact.nick_name,");
        createContactGroupViewSb.append("contact.gender,");
        createContactGroupViewSb.append("contact.region,");
        createContactGroupViewSb.append("contact.birth_date,");
        createContactGroupViewSb.append("contact.photo_path,");
        createContactGroupViewSb.append("contact.portrait_crc,");
        createContactGroupViewSb.append("contact.sid,");
        createContactGroupViewSb.append("contact.sort_key,");
        createContactGroupViewSb.append("contact.special_characters,");
        createContactGroupViewSb.append("contact.uri,");
        createContactGroupViewSb.append("contact.user_id,");
        createContactGroupViewSb.append("contact.version,");
        createContactGroupViewSb.append("contact.is_blocked,");
        createContactGroupViewSb.append("contact.carrier,");
        createContactGroupViewSb.append("contact.ower_id,");
        createContactGroupViewSb.append("contact.services,");
        createContactGroupViewSb.append("contact.is_vip,");
        createContactGroupViewSb.append("contact.sms_online_status,");
        createContactGroupViewSb.append("contact.addto_homenet_status,");
        createContactGroupViewSb.append("contact.carrier_region,");
        // Only group_id is taken from the relation table, and it ends the column list with a space
        // before FROM.
        createContactGroupViewSb.append("gp.group_id ");
        createContactGroupViewSb.append("FROM contact as contact ");
        createContactGroupViewSb.append("LEFT JOIN contact_group_relation as gp ");
        // Both user_id and ower_id must match, so a relation row of one account never attaches to
        // another account's contact with the same user_id.
        createContactGroupViewSb
                .append(" ON (contact.user_id = gp.user_id and contact.ower_id = gp.ower_id)");
        // Like message_view, this throws if the view exists, so it runs only after a drop or on a
        // new file.
        db.execSQL(createContactGroupViewSb.toString());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            // SQLite keeps foreign keys off per connection by default, so this must run on every
            // open. Without it the REFERENCES and ON DELETE CASCADE clauses above do nothing, and
            // deleting a user would leave its child rows.
            db.execSQL("PRAGMA foreign_keys=ON;");
            // Sets the page cache for this connection only, counted in pages rather than bytes.
            // With 4096-byte pages, 8000 pages comes to about 32 MB.
            db.execSQL("PRAGMA cache_size=8000;");
            // Unlike cache_size, default_cache_size is stored in the file and applies to later
            // connections. This connection keeps the 8000 set just above.
            db.execSQL("PRAGMA default_cache_size=9000;");
            // With synchronous OFF, SQLite hands writes to the operating system without waiting
            // for them to reach storage. Commits are faster, but a power loss or system crash can
            // lose recent commits or damage the file, while a crash of the app alone does not.
            db.execSQL("PRAGMA synchronous=OFF;(0)");
        }
    }

    /**
     * Called only when the file has no schema version yet. The helper then stores
     * DATABASE_VERSION, so onUpgrade never runs on a file created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logged once per new database file, which helps tell a fresh install apart from an
        // upgrade in the log.
        PrinofenLog.d(TAG, "onCreate");
        // Tables first, because the views below read message, rich_text_message, contact and
        // contact_group_relation.
        createTables(db);
        createViews(db);
    }

    // 删除所有的表(user表最后删除)
    private void dropAllTables(SQLiteDatabase db) {
        // Removes every user table, including ones that createTables no longer defines. Views are
        // left in place, and onUpgrade rebuilds them at the end.
        Cursor cursor = null;
        try {
            // Reads table names from sqlite_master, leaving out android_metadata and SQLite's own
            // sqlite_sequence, which cannot be dropped. user is also left out so it can be dropped
            // last.
            cursor = db
                    .rawQuery(
                            "select name from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence','user') order by name",
                            null);
            // Each name read is dropped while the cursor is still open, one DROP TABLE IF EXISTS
            // per name in alphabetical order.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dropTable(db, cursor.getString(0));
                }
            }
        } catch (Exception ex) {
            // Any failure while listing or dropping is logged and not rethrown. The upgrade then
            // goes on to createTables, which throws if a table it creates plainly still exists.
            PrinofenLog.e(TAG, "deleteTables error:" + ex.getMessage());
        } finally {
            // In finally, so user is dropped even when the loop failed, and always after the
            // tables that reference user(_id). An exception from this drop is not caught and
            // escapes to the caller.
            dropTable(db, "user");
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 删除除参数指定的表以外的所有表(user表最后删除)
    private void dropTablesExcept(SQLiteDatabase db, String... names) {
        // Same as dropAllTables, except that the given tables survive. user is still always
        // dropped, even if it is named.
        Cursor cursor = null;
        // Each name is wrapped in single quotes as given and appended to the NOT IN list. For
        // ("message", "contact") the query ends with ...'user','message','contact') order by name.
        StringBuffer where = new StringBuffer(
                "select name from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence','user'");
        // With no names the loop adds nothing and the method behaves like dropAllTables.
        for (String name : names) {
            where.append(",'" + name + "'");
        }
        where.append(") order by name");
        try {
            // rawQuery runs the assembled statement with no bound arguments, so the names must
            // already be literal table names.
            cursor = db.rawQuery(where.toString(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dropTable(db, cursor.getString(0));
                }
            }
        } catch (Exception ex) {
            // As in dropAllTables, the error is only logged. Tables not yet dropped remain, and a
            // later plain CREATE TABLE for one of them throws.
            PrinofenLog.e(TAG, "deleteTables error:" + ex.getMessage());
        } finally {
            // user goes last, whatever the caller passed, so migrateConversations relies on
            // createTables to recreate it.
            dropTable(db, "user");
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * IF EXISTS makes each statement a no-op when the view is absent, so this also works on a file
     * that never had one. group_message_view is dropped here, although createViews does not
     * recreate it.
     */
    private void dropViews(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS contact_group_view");
        db.execSQL("DROP VIEW IF EXISTS message_view");
        db.execSQL("DROP VIEW IF EXISTS group_message_view");
    }

    /**
     * Each branch lists the steps a file at that version needs to reach the current schema, and
     * most steps throw if a table or column already exists. The helper runs this inside a
     * transaction, so any throw rolls back the whole upgrade and leaves the stored version
     * unchanged for the next open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs both numbers before any change, which is often the only trace of which branch ran.
        PrinofenLog.d(TAG, "old = " + oldVersion + "  new = " + newVersion);

        // The helper calls onUpgrade only when the stored version is lower, so this return matters
        // only for a direct call with equal numbers.
        if (oldVersion == newVersion) {
            // 版本号相同，无需升级
            return;
        }

        // A file older than 3 is emptied and rebuilt, losing every cached row including
        // share_info. Views are handled by recreateViews below.
        if (oldVersion < 3) {
            dropAllTables(db);
            createTables(db);
        } else if (oldVersion == 3) {
            // 修改两张表，message和system_message表
            migrateMessageTable(db);
            // With oldVersion 3 the guard inside needs oldVersion > 3, so nothing is added.
            // migrateMessageTable has already rebuilt message with every current column, and
            // adding msg_id again would throw.
            addMessageV4Columns(db, oldVersion);

            // Also a no-op for version 3, for the same reason: message already has message_object,
            // message_compose, message_md5_id and require.
            addMessageObjectColumns(db, oldVersion);

            // Branches for versions 3 through 11 all end here. This keeps filtered messages and
            // conversations and rebuilds everything else with the current schema, so none of the
            // version 12+ steps are needed afterwards.
            migrateConversations(db, oldVersion);
        } else if (oldVersion == 4) {
            // Version 4 lacks the columns added for later versions, so it gets msg_id,
            // formated_content and receive_user_url first, then the message-object columns.
            addMessageV4Columns(db, oldVersion);

            addMessageObjectColumns(db, oldVersion);

            migrateConversations(db, oldVersion);
        } else if (oldVersion == 5) {
            // Version 5 already has the v4 columns and only needs the message-object columns
            // before the conversation migration.
            addMessageObjectColumns(db, oldVersion);

            migrateConversations(db, oldVersion);
        } else if (oldVersion == 6) {
            // Version 6 is treated like a file older than 3: every table is dropped and recreated
            // empty.
            dropAllTables(db);
            createTables(db);
        } else if (oldVersion == 7) {
            // Versions 7, 8 and 9 take the same two steps. Being 7 or above, they keep their
            // conversations inside migrateConversations instead of dropping them.
            addMessageObjectColumns(db, oldVersion);

            migrateConversations(db, oldVersion);
        } else if (oldVersion == 8) {
            addMessageObjectColumns(db, oldVersion);

            migrateConversations(db, oldVersion);
        } else if (oldVersion == 10) {
            // Versions 10 and 11 already have every message column and only run the conversation
            // and message migration.
            migrateConversations(db, oldVersion);
        } else if (oldVersion == 11) {
            migrateConversations(db, oldVersion);
        } else if (oldVersion == 9) {
            addMessageObjectColumns(db, oldVersion);

            migrateConversations(db, oldVersion);
        } else if (oldVersion == 12) {
            // Order matters here. addGameTables recreates bannber and game_app without their later
            // columns, and addMiscTables and addBubbleAndShopTables then add them. addMiscTables
            // creates game_message before addBubbleAndShopTables adds authentication and domain to
            // it.
            addGameTables(db, oldVersion);
            addMiscTables(db, oldVersion);
            addBubbleAndShopTables(db, oldVersion);
            addAttentionTables(db, oldVersion);
            createEnterpriseTables(db, oldVersion);
            addVnetAndCallColumns(db, oldVersion);
            addEnterpriseColumns(db, oldVersion);
        } else if (oldVersion == 13) {
            // Version 13 already has the game tables, so it starts at addMiscTables and passes 13
            // so later guards skip work done in that version.
            addMiscTables(db, oldVersion);
            addBubbleAndShopTables(db, oldVersion);
            addAttentionTables(db, oldVersion);
            createEnterpriseTables(db, oldVersion);
            addVnetAndCallColumns(db, oldVersion);
            addEnterpriseColumns(db, oldVersion);
        } else if (oldVersion == 14) {
            // Version 14 starts at the bubble and shop tables. addVnetAndCallColumns uses the 14
            // to add homenetwork_member.prodOfferId, which the skipped addMiscTables would
            // otherwise have added.
            addBubbleAndShopTables(db, oldVersion);
            addAttentionTables(db, oldVersion);
            createEnterpriseTables(db, oldVersion);
            addVnetAndCallColumns(db, oldVersion);
            addEnterpriseColumns(db, oldVersion);
        } else if (oldVersion == 15) {
            // Version 15 skips addVnetAndCallColumns entirely. Its addEnterpriseColumns call still
            // skips sms_ability and adds the opContact columns only for versions above 16.
            addAttentionTables(db, oldVersion);
            createEnterpriseTables(db, oldVersion);
            addEnterpriseColumns(db, oldVersion);
        } else if (oldVersion == 16) {
            // Version 16 runs addVnetAndCallColumns, which with 16 skips the prinofen_call_share
            // columns and adds the new_bulk_sms_message columns.
            addAttentionTables(db, oldVersion);
            createEnterpriseTables(db, oldVersion);
            addVnetAndCallColumns(db, oldVersion);
            addEnterpriseColumns(db, oldVersion);
        } else if (oldVersion == 17) {
            // Version 17 gets the enterprise tables if absent, the call and bulk-SMS columns, and
            // all addEnterpriseColumns additions, including the opContact columns.
            createEnterpriseTables(db, oldVersion);
            addVnetAndCallColumns(db, oldVersion);
            addEnterpriseColumns(db, oldVersion);
        } else if (oldVersion == 18) {
            // Version 18 needs only the enterprise and public_platform columns, plus
            // recent_conversation.subscribe_type and new_bulk_sms_message.sys_number.
            addEnterpriseColumns(db, oldVersion);
        }

        // Runs after every branch, and also for a stored 19, which matches no branch. Views are
        // rebuilt from the current column lists, and views left behind by dropAllTables are
        // replaced.
        recreateViews(db);
    }

    /**
     * Drops before creating, because createViews has no IF NOT EXISTS and would throw on an
     * existing view.
     */
    private void recreateViews(SQLiteDatabase db) {
        dropViews(db);
        createViews(db);
    }

    /**
     * Holds one share_info row between queryShareInfos and insertShareInfos while share_info is
     * dropped and rebuilt. _id and share_note are not carried over.
     */
    class ShareInfo {
        String shareKey;
        String shareValue;
        int shareType;
        int owerId;
    }

    /**
     * Writes the saved settings back in one transaction. A failed insert rolls back every insert
     * of this call.
     */
    private void insertShareInfos(SQLiteDatabase db, List<ShareInfo> shareInfoList) {
        // Both null and empty lists come back from queryShareInfos when nothing matched, and
        // either means nothing to write.
        if (shareInfoList == null || shareInfoList.isEmpty()) {
            return;
        }

        // Inside onUpgrade this is a nested transaction. Ending it without
        // setTransactionSuccessful marks the outer one as failed, so the whole upgrade rolls back
        // even though the exception is caught here.
        db.beginTransaction();
        try {
            ContentValues values;
            for (ShareInfo shareInfo : shareInfoList) {
                // A new ContentValues per row, so no value from an earlier row carries into the
                // next insert.
                values = new ContentValues();
                values.put("share_key", shareInfo.shareKey);
                values.put("share_value", shareInfo.shareValue);
                values.put("share_type", shareInfo.shareType);
                values.put("ower_id", shareInfo.owerId);
                // No _id is given, so each restored row gets a new AUTOINCREMENT id in the rebuilt
                // table.
                db.insert(ProviderUris.ShareInfo.shareInfo, null, values);
            }
            // Reached only if every insert returned without throwing, which commits the batch as
            // one unit.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Only printed, not logged with TAG, and not rethrown, so the caller cannot tell that
            // the settings were lost.
            ex.printStackTrace();
        } finally {
            // Always ends the transaction, committing only when it was marked successful above.
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row matched or when the query fails before the first row. If a row read
     * fails partway, it returns the rows read so far.
     */
    private List<ShareInfo> queryShareInfos(SQLiteDatabase db) {
        Cursor cursor = null;
        List<ShareInfo> shareInfos = null;

        try {
            // Only these fifteen share_key values survive migrateConversations. Every other
            // setting is lost when share_info is dropped with the other tables.
            final String queryShareInfos = "select _id, share_key, share_value, share_type, ower_id from share_info where share_key in "
                    + "('IS_SHORTCUT_ADDED', 'CURRENT_USER_ID', 'USER_ID', 'USER_CAN_LOGIN_FOR_CACHE', 'USER_LONIN_NAME', 'USER_SID', 'USER_URI'"
                    + ", 'USER_NIKE_NAME', 'ONLINEBUSSINESS', 'USER_ENCRYPTED_LOGIN_TYPE', 'USER_ENCRYPTED_PASSWORD', 'SERVICES', 'VIP', 'IS_SHOWED_NEW_GUIDE', 'PCACTIVE')";
            // The query reads share_info before dropTablesExcept runs, which is why
            // migrateConversations calls this first.
            cursor = db.rawQuery(queryShareInfos, null);
            // Without a first row the result stays null, which insertShareInfos treats as nothing
            // to restore.
            if (cursor == null || !cursor.moveToFirst()) {
                shareInfos = null;
            } else {
                shareInfos = new ArrayList<ShareInfo>();
                do {
                    ShareInfo shareInfo = new ShareInfo();
                    // Index 0 is _id and is skipped, so fields come from columns 1 to 4 in the
                    // SELECT order.
                    shareInfo.shareKey = cursor.getString(1);
                    shareInfo.shareValue = cursor.getString(2);
                    shareInfo.shareType = cursor.getInt(3);
                    shareInfo.owerId = cursor.getInt(4);
                    shareInfos.add(shareInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // A failing query, such as a missing share_info table, is only logged, and the
            // migration continues with no settings to restore.
            PrinofenLog.e(TAG, ex.toString());
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even when reading a row throws.
                cursor.close();
            }
        }

        // The caller passes this straight to insertShareInfos after share_info has been recreated.
        return shareInfos;
    }

    /**
     * 创建会话表
     */
    private void createConversationTable(String tableName, SQLiteDatabase db) {
        // IF NOT EXISTS lets createTables run after migrateConversations without touching the
        // rebuilt conversation table. UNIQUE(target, ower_id) gives one conversation per target
        // per user. unread_count starts at 1 and message_state at 1, and message_state rejects
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",last_active_date TEXT" +
                ",sid INTEGER" +
                ",sender_nickname TEXT" +
                ",unread_count INTEGER DEFAULT 1" +
                ",ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE" +
                ",content TEXT" +
                ",create_date TEXT" +
                ",error_reason TEXT" +
                ",message_type TEXT" + ",message_status INTEGER" +
                ",conversation_type INTEGER" +
                ",read_status TEXT" + ",receive_type TEXT" + ",send_flag TEXT" +
                ",display_title TEXT" +
                ",send_sort_key TEXT" + ",send_status INTEGER" + ",message_category INTEGER" +
                ",message_top_time TEXT DEFAULT 0 " +
                ",receive_user_url TEXT" + ",target TEXT" + ",message_state INTEGER DEFAULT 1 not null"
                + ",message_id INTEGER" + ",subscribe_type INTEGER"// 定阅号类型
                + ",UNIQUE(target,ower_id));");
    }

    /**
     * Builds both message and message_tmp, so rows copied by column name always have matching
     * targets.
     */
    private void createMessageTable(String tableName, SQLiteDatabase db) {
        // UNIQUE(msg_id, ower_id) treats NULL msg_id values as distinct, so any number of rows
        // without a msg_id can share an owner. message_play_flag starts at 0 and require at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "msg_id TEXT," + // 1
                "content TEXT," + // 2
                "formated_content TEXT," + // 3
                "receive_user_url TEXT," + // 4
                "error_reason TEXT," + // 5 消息失败原因
                "receive_type INTEGER DEFAULT 1," + // 6 接收类型
                "ower_id INTEGER REFERENCES user(_id)," + // 7 拥有者
                "target INTEGER ," + // 8
                "read_status INTEGER," + // 9
                "create_date TEXT," + // 10
                "send_status INTEGER," + // 11
                "message_type INTEGER," + // 12
                "content_type TEXT," + // 13
                "send_sort_key INTEGER," + // 14
                "from_sms_down INTEGER DEFAULT 0," + // 15
                "from_sms_up INTEGER DEFAULT 0," + // 16
                "member_action INTEGER," + // 17
                "sender_nick_name TEXT," + // 18
                "sender_user_id INTEGER," + // 19
                "message_category INTEGER," + // 20
                "message_object BLOB," + // 21
                "message_compose TEXT," + // 22
                "message_al TEXT," + // 23
                "require INTEGER DEFAULT 0," + // 24
                "message_md5_id TEXT," + // 25
                "send_flag INTEGER," + // 26
                "message_play_flag INTEGER DEFAULT 0," + // 27
                "bubble_id TEXT," + // 28
                "UNIQUE(msg_id,ower_id));");
    }

    /**
     * Builds and runs one ALTER TABLE. addColumn(db, "message", "require", "INTEGER", "DEFAULT 0")
     * runs "ALTER TABLE message ADD COLUMN require INTEGER DEFAULT 0;". It throws if the table is
     * missing or the column already exists, and nothing here catches that.
     */
    private void addColumn(SQLiteDatabase db, String table, String column, String type, String extra) {
        final StringBuffer addColumnSb = new StringBuffer();
        addColumnSb.append("ALTER TABLE ");
        addColumnSb.append(table);
        addColumnSb.append(" ADD COLUMN ");
        addColumnSb.append(column);
        addColumnSb.append(" ");
        addColumnSb.append(type);
        // A null extra leaves out the trailing clause, so existing rows get NULL in the new
        // column. A DEFAULT in extra fills them with that value instead.
        if (extra != null) {
            addColumnSb.append(" ");
            addColumnSb.append(extra);
        }

        addColumnSb.append(";");
        // Not wrapped in execSafely, so a duplicate column aborts the whole upgrade, which is why
        // the callers guard on oldVersion.
        db.execSQL(addColumnSb.toString());
    }

    /**
     * IF EXISTS makes dropping an absent table a no-op. The name is pasted into the statement
     * unquoted.
     */
    private void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Drops in argument order, and the first failing drop stops the rest.
     */
    private void dropTables(SQLiteDatabase db, String... tables) {
        for (String table : tables) {
            dropTable(db, table);
        }
    }

    /**
     * Runs one statement and logs any exception instead of throwing. In migrateConversations a
     * failed copy leaves its target table empty while the following drops still run, so the rows
     * being copied are lost.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception ex) {
            PrinofenLog.e(TAG, ex.toString());
        }
    }

    // 修改消息表
    private void migrateMessageTable(SQLiteDatabase db) {
        // 将message与discussion_message表的消息合并到新建的message表
        createMessageTable("message_tmp", db);

        // Copies the twelve shared columns of the old message table into message_tmp. msg_id is
        // not copied, so every copied row has a NULL msg_id and the UNIQUE constraint cannot
        // reject it.
        db.execSQL("insert into " + "message_tmp" + "(" + "content" + "," + "error_reason" + "," + "receive_type"
                + "," + "ower_id" + "," + "target" + "," + "read_status" + "," + "create_date" + "," + "send_status"
                + "," + "message_type" + "," + "content_type" + "," + "send_sort_key" + "," + "send_flag" + ")  select "
                + "content" + "," + "error_reason" + "," + "receive_type" + "," + "ower_id" + "," + "target" + ","
                + "read_status" + "," + "create_date" + "," + "send_status" + "," + "message_type" + ","
                + "content_type" + "," + "send_sort_key" + "," + "send_flag" + " from " + "message");
        // Appends the old discussion_message rows to the same temp table, adding the SMS flags,
        // member_action and sender columns, which are not copied from message.
        db.execSQL("insert into " + "message_tmp" + "(" + "content" + "," + "error_reason" + "," + "receive_type"
                + "," + "ower_id" + "," + "target" + "," + "read_status" + "," + "create_date" + "," + "send_status"
                + "," + "message_type" + "," + "content_type" + "," + "send_sort_key" + "," + "send_flag" + ","
                + "from_sms_down" + "," + "from_sms_up" + "," + "member_action" + "," + "sender_nick_name" + ","
                + "sender_user_id" + ")  select " + "content" + "," + "error_reason" + "," + "receive_type" + ","
                + "ower_id" + "," + "target" + "," + "read_status" + "," + "create_date" + "," + "send_status" + ","
                + "message_type" + "," + "content_type" + "," + "send_sort_key" + "," + "send_flag" + ","
                + "from_sms_down" + "," + "from_sms_up" + "," + "member_action" + "," + "sender_nick_name" + ","
                + "sender_user_id" + " from " + "discussion_message");

        // Dropping and recreating gives message the full current schema. The copy back below
        // assigns new _id values in temp-table order.
        dropTable(db, "message");
        createMessageTable("message", db);
        // Copies every merged row back with the seventeen columns filled so far. Columns such as
        // msg_id and message_object stay NULL, and require and message_play_flag take their
        // defaults.
        db.execSQL("insert into "
                + "message"
                + "(content,error_reason,receive_type,ower_id,target,read_status,create_date,send_status,message_type,content_type,send_sort_key,send_flag,from_sms_down,from_sms_up,member_action,sender_nick_name,sender_user_id)  select content,error_reason,receive_type,ower_id,target,read_status,create_date,send_status,message_type,content_type,send_sort_key,send_flag,from_sms_down,from_sms_up,member_action,sender_nick_name,sender_user_id from "
                + "message_tmp");

        // 修改系统消息表
        addColumn(db, "system_message", "msg_sender_identifier", "TEXT", null);
        // Each add throws if the version 3 system_message already has that column, so these seven
        // must be absent before this step.
        addColumn(db, "system_message", "msg_sender_uri", "TEXT", null);
        addColumn(db, "system_message", "msg_content_extra1", "TEXT", null);
        addColumn(db, "system_message", "msg_content_extra2", "TEXT", null);
        addColumn(db, "system_message", "msg_operation_type", "TEXT", null);
        addColumn(db, "system_message", "msg_title", "TEXT", null);
        addColumn(db, "system_message", "msg_operation_result", "INTEGER", null);

        // Fills the new columns from the old ones: msg_content becomes the title, msg_status the
        // result, msg_url the sender uri and content_type the sender identifier.
        db.execSQL("update system_message set msg_title=msg_content,"
                + "msg_operation_result=msg_status,msg_sender_uri=msg_url,msg_sender_identifier=content_type");
        // Rows with msg_type 1 get operation type '3'. Other rows keep NULL unless set elsewhere.
        db.execSQL("update system_message set msg_operation_type= '3' where msg_type=1");

        // Both the temp table and the merged-away discussion_message are dropped once their rows
        // are in message.
        dropTable(db, "message_tmp");
        dropTable(db, "discussion_message");
    }

    /**
     * Adds three message columns for version 4 and later. For version 3 migrateMessageTable has
     * already created them.
     */
    private void addMessageV4Columns(SQLiteDatabase db, int oldVersion) {
        // 修改消息表，加入msg_id, formated_content, receive_user_url三列
        if (oldVersion > 3) {
            addColumn(db, "message", "msg_id", "TEXT", null);
            addColumn(db, "message", "formated_content", "TEXT", null);
            addColumn(db, "message", "receive_user_url", "TEXT", null);
        }
    }

    /**
     * Adds the four message-object columns for versions 4 through 9 that reach it. The version 3
     * path skips them because message already has them.
     */
    private void addMessageObjectColumns(SQLiteDatabase db, int oldVersion) {
        if (oldVersion > 3) {
            addColumn(db, "message", "message_object", "BLOB", null);
            addColumn(db, "message", "message_compose", "TEXT", null);
            addColumn(db, "message", "message_md5_id", "TEXT", null);
            // Existing rows get require = 0 rather than NULL, matching the default in
            // createMessageTable.
            addColumn(db, "message", "require", "INTEGER", "DEFAULT 0");
        }
    }

    /**
     * Order matters. Settings are saved before share_info is dropped, and contact, pg_group and
     * discussion_group are kept until the message filter has read them. createTables runs only
     * after those are dropped, and the settings go back last into the new share_info.
     */
    private void migrateConversations(SQLiteDatabase db, int oldVersion) {
        // 保留share_info内容
        final List<ShareInfo> shareInfoList = queryShareInfos(db);

        // 删除所有表，保留消息Message表，会话RecentConversation表，联系人Contact表，和群组PGroup、DGroup表
        dropTablesExcept(db, "message", "recent_conversation", "contact", "pg_group", "discussion_group");

        // Below 7 the old conversations are dropped outright. createTables recreates an empty
        // recent_conversation at the end.
        if (oldVersion < 7) { // 早于7的版本直接删除会话表
            dropTable(db, "recent_conversation");
        } else {
            // Conversations whose last message is not plain text, or is text ending in the dynamic
            // marker, show the same placeholder as the message rows below and are marked as text.
            ContentValues values = new ContentValues();
            values.put("content", "[\u5bcc\u6587\u672c]");
            values.put("message_type", 1);
            // Both ? are bound to "1". A row with message_type 3 gets the placeholder and type 1,
            // while a text row not ending in cn.com.prinofen.EXTRA.dynamic is untouched.
            db.update("recent_conversation",
                            values,
                            "message_type not in(?) or (message_type=? and content like '%cn.com.prinofen.EXTRA.dynamic')",
                            new String[] { "1", "1" });

            // 删除目标已不是contact表中好友的单聊会话
            db.execSQL("delete from " + "recent_conversation" + " where " + "message_category='1' and target not in(" +
                            "select user_id from contact where contact_status='1' group by user_id)");

            // 重建recent_conversation，去掉message_category为3、5、6、7的会话
            createConversationTable("recent_conversation_tmp", db);
            // GROUP BY target, ower_id makes each pair appear once, so the UNIQUE constraint
            // cannot reject the insert. Where old rows share a pair, SQLite takes the values from
            // one of them. message_state, message_id and subscribe_type are not copied and take
            // their defaults.
            execSafely(db, "insert into " + "recent_conversation_tmp" + "(" + "last_active_date" + "," + "sid" + ","
                                    + "sender_nickname" + "," + "unread_count" + "," + "ower_id" + "," + "content"
                                    + "," + "create_date" + "," + "error_reason" + "," + "message_type" + ","
                                    + "message_status" + "," + "conversation_type" + "," + "read_status" + ","
                                    + "receive_type" + "," + "send_flag" + "," + "display_title" + ","
                                    + "send_sort_key" + "," + "send_status" + "," + "message_category" + ","
                                    + "message_top_time" + "," + "receive_user_url" + "," + "target" + ")" + "  "
                                    + "select " + "last_active_date" + "," + "sid" + "," + "sender_nickname" + ","
                                    + "unread_count" + "," + "ower_id" + "," + "content" + "," + "create_date" + ","
                                    + "error_reason" + "," + "message_type" + "," + "message_status" + ","
                                    + "conversation_type" + "," + "read_status" + "," + "receive_type" + ","
                                    + "send_flag" + "," + "display_title" + "," + "send_sort_key" + ","
                                    + "send_status" + "," + "message_category" + "," + "message_top_time" + ","
                                    + "receive_user_url" + "," + "target" + " from " + "recent_conversation"
                                    + " where message_category not in(3,5,6,7)" + " group by " + "target" + "," + "ower_id");
            // Replaces the old table so the kept conversations end up in one with the current
            // columns and UNIQUE(target, ower_id).
            dropTable(db, "recent_conversation");
            createConversationTable("recent_conversation", db);

            // The copy back groups again on the same pair. If the copy into the temp table failed,
            // this copies nothing and the conversations are gone.
            execSafely(db, "insert into "
                                + "recent_conversation"
                                + "(last_active_date,sid,sender_nickname,unread_count,ower_id,content,create_date,error_reason,message_type,message_status,conversation_type,read_status,receive_type,send_flag,display_title,send_sort_key,send_status,message_category,message_top_time,receive_user_url,target) "
                                + " select last_active_date,sid,sender_nickname,unread_count,ower_id,content,create_date,error_reason,message_type,message_status,conversation_type,read_status,receive_type,send_flag,display_title,send_sort_key,send_status,message_category,message_top_time,receive_user_url,target from "
                                + "recent_conversation_tmp" + " group by " + "target" + "," + "ower_id");
            // The temp table is no longer needed once its rows are back in recent_conversation.
            dropTable(db, "recent_conversation_tmp");
        }

        // 升级消息表
        // 将send_status不为1、2、3的消息以及message_type为7、8、9的消息的send_status更新为1
        final ContentValues values = new ContentValues();
        // One ContentValues is reused for all four updates below, with clear() between them so no
        // column leaks into the next update.
        values.put("send_status", 1);

        // Maps any unknown send_status, and every message of types 7, 8 and 9, to status 1. A row
        // with status 0 becomes 1, and a type 8 row with status 2 also becomes 1.
        db.update("message", values, "send_status not in(?,?,?) or message_type in(?,?,?)", new String[] {
                        "1", "2", "3", "7", "8", "9" });

        // message_type为6的消息更新为上行的普通文本消息
        values.clear();
        values.put("from_sms_up", 1);
        values.put("message_type", 1);
        values.put("content_type", "text/plain");

        // Turns type 6 into type 1 before the next update, so these rows keep their text instead
        // of getting the placeholder.
        db.update("message", values, "message_type=?", new String[] { "6" });

        // 非文本消息的content、formated_content替换为[富文本]，并改为文本消息
        values.clear();
        values.put("content", "[\u5bcc\u6587\u672c]");
        values.put("formated_content", "[\u5bcc\u6587\u672c]");
        values.put("message_type", 1);
        values.put("content_type", "text/plain");
        // Every remaining non-text row gets the placeholder text. Rows with a NULL message_type
        // fail both `<>` and `=` and are left as they are.
        db.update("message", values, "message_type<>?", new String[] { "1" });

        // 文本消息的content_type更新为text/plain
        values.clear();
        values.put("content_type", "text/plain");
        // After the update above, every row with a non-NULL message_type is type 1, so this marks
        // all of them as text/plain.
        db.update("message", values, "message_type=?", new String[] { "1" });

        // The copy goes through message_tmp with GROUP BY msg_id, ower_id so each pair appears
        // once and the UNIQUE(msg_id,ower_id) insert cannot conflict. Rows with a NULL msg_id are
        // also grouped by their _id, so each of them is kept as its own row.
        // Only messages whose target is a contact with contact_status '1', a pg_group uri or a
        // discussion_group group_uri are copied; all others are dropped.
        createMessageTable("message_tmp", db);
        // 临时表有唯一索引所以加这一步
        execSafely(db, "insert into " + "message_tmp" + "(" + "msg_id" + "," + "content" + "," + "formated_content"
                                + "," + "receive_user_url" + "," + "error_reason" + "," + "receive_type" + ","
                                + "ower_id" + "," + "target" + "," + "read_status" + "," + "create_date" + ","
                                + "send_status" + "," + "message_type" + "," + "content_type" + "," + "send_sort_key"
                                + "," + "from_sms_down" + "," + "from_sms_up" + "," + "member_action" + ","
                                + "sender_nick_name" + "," + "sender_user_id" + "," + "message_category" + ","
                                + "message_object" + "," + "message_compose" + "," + "message_al" + "," + "require"
                                + "," + "send_flag" + ") " + " select " + "msg_id" + "," + "content" + "," + "formated_content"
                                + "," + "receive_user_url" + "," + "error_reason" + "," + "receive_type" + ","
                                + "ower_id" + "," + "target" + "," + "read_status" + "," + "create_date" + ","
                                + "send_status" + "," + "message_type" + "," + "content_type" + "," + "send_sort_key"
                                + "," + "from_sms_down" + "," + "from_sms_up" + "," + "member_action" + ","
                                + "sender_nick_name" + "," + "sender_user_id" + "," + "message_category" + ","
                                + "message_object" + "," + "message_compose" + "," + "message_al" + "," + "require"
                                + "," + "send_flag" + " from " + "message" + " where (target in "
                                + "(select user_id from contact where contact_status='1') " + "or target in (select uri from pg_group) "
                                + "or target in (select group_uri from discussion_group)) "

                                + "group by " + "msg_id" + "," + "ower_id" + ", case when msg_id is null then _id end");

        // message is recreated with the current schema. The filtered rows then come back with new
        // _id values in temp-table order.
        dropTable(db, "message");
        createMessageTable("message", db);
        // Same grouping as the first copy, so NULL msg_id rows stay separate. message_play_flag
        // and bubble_id are not copied and take their defaults.
        execSafely(db, "insert into "
                                + "message"
                                + "(msg_id,content,formated_content,receive_user_url,error_reason,receive_type,ower_id,target,read_status,create_date,send_status,message_type,content_type,send_sort_key,from_sms_down,from_sms_up,member_action,sender_nick_name,sender_user_id,message_category,message_object,message_compose,message_al,require,send_flag) "
                                + " select msg_id,content,formated_content,receive_user_url,error_reason,receive_type,ower_id,target,read_status,create_date,send_status,message_type,content_type,send_sort_key,from_sms_down,from_sms_up,member_action,sender_nick_name,sender_user_id,message_category,message_object,message_compose,message_al,require,send_flag from "
                                + "message_tmp" + " group by " + "msg_id" + "," + "ower_id" + ", case when msg_id is null then _id end");

        // Done only after the copy back, because message_tmp is the only place the filtered rows
        // exist until then.
        dropTable(db, "message_tmp");

        // These three were kept only for the message filter above. With it done they are dropped
        // so createTables can recreate them empty.
        dropTables(db, "contact", "pg_group", "discussion_group");

        // Recreates every table dropped above, plus user. message and recent_conversation are kept
        // through IF NOT EXISTS in their builders.
        createTables(db);

        // Restores the settings saved at the start into the new share_info. ower_id values are
        // kept as read, though user has just been recreated empty.
        insertShareInfos(db, shareInfoList);
    }

    /**
     * Version 12 only. The four tables are dropped with their rows and recreated in an older
     * shape, and later steps add the missing columns so that bannber and game_app end with the
     * same column set as createTables.
     */
    private void addGameTables(SQLiteDatabase db, int oldVersion) {
        dropTables(db, "game_base", "game_app", "game_annex", "bannber");

        // Lacks statisticsid, authentication and domain, which addMiscTables and
        // addBubbleAndShopTables add in that order.
        db.execSQL("CREATE TABLE bannber (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "title TEXT ,"
                + // 1
                "image_url TEXT," + // 2
                "target TEXT," + // 3
                "position TEXT," + // 4
                "redirectType TEXT," + // 5
                "app_launch TEXT," + // 6
                "bannber_descr TEXT," + // 7
                "file_path TEXT, version TEXT, ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )");

        // Lacks statisticsid, playersnum and isNestSdk. addMiscTables adds the first two and
        // addBubbleAndShopTables adds isNestSdk with DEFAULT 1.
        db.execSQL("CREATE TABLE game_app (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_id TEXT ,"
                + "app_name TEXT,"
                + "app_type TEXT,"
                + "owner TEXT,"
                + "app_launch TEXT,"
                + "app_descr TEXT, app_status INTEGER,"
                + "notice_type INTEGER, init INTEGER, subject_type TEXT, version TEXT, icons TEXT, images TEXT, players TEXT, desc TEXT, time TEXT, ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )");

        // Matches the createTables definition, so game_annex needs no later column steps.
        db.execSQL("CREATE TABLE game_annex ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "app_id TEXT ,"
                + "annex_name TEXT," + "annex_url TEXT,"
                + "save_path TEXT," + "need_download INTEGER,"
                + "version TEXT, ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )");

        // Throws if version 12 already has these user columns, which the branch order relies on.
        addColumn(db, "user", "chargesidstatus", "INTEGER", null);
        addColumn(db, "user", "bgImage", "TEXT", null);

        // A plain CREATE, so version 12 must not already have this table.
        db.execSQL("CREATE TABLE recently_expression " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + // 1
                "expression_id TEXT ," + // 2
                "expression_name TEXT,"
                + "expression_package_id TEXT, expression_tip TEXT,"
                + // 5
                "expression_type TEXT,"
                + // 6
                "expression_image TEXT,"
                + // 7
                "expression_icon TEXT,"
                + // 8
                "expression_create_date TEXT)"); // 9
    }

    /**
     * 新增文字彩蛋、游戏消息、家庭网缴费列表等表及若干列
     */
    public void addMiscTables(SQLiteDatabase db, int oldVesion) {

        // Runs for versions 12 and 13. text_eggs, game_message and vnet_plan_list must not already
        // exist, because none of them uses IF NOT EXISTS.
        db.execSQL("CREATE TABLE text_eggs "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "text_eggs_type TEXT, " + "text_eggs_keyword TEXT," + // 2
                "text_eggs_net_image TEXT)"); // 3

        // Adds the two contact columns that createTables already lists.
        addColumn(db, "contact", "chargesidstatus", "INTEGER", null);
        addColumn(db, "contact", "bgImage", "TEXT", null);

        // Created without authentication and domain. addBubbleAndShopTables adds them next, in the
        // order onUpgrade calls these steps.
        db.execSQL("CREATE TABLE game_message (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "msg_id TEXT ,"
                + // 1
                "msg_title TEXT," + // 2
                "msg_content TEXT," + // 3
                "msg_date TEXT," + // 4
                "msg_icon TEXT," + // 5
                "statisticsId TEXT," + // 6
                "app_id TEXT," + // 7
                "msg_url TEXT,"
                + // 8
                "markread INTEGER DEFAULT 0," + // 9
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )");

        // 家庭网缴费列表
        db.execSQL("CREATE TABLE vnet_plan_list" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "vnetId INTEGER," + // 1
                "vnetType TEXT," + // 2
                "vnetPrice TEXT," + // 3
                "vnetDesc TEXT," + // 4
                "ower_id TEXT)"); // 5

        // These three rely on bannber, game_app and app existing here. For version 12 the first
        // two come from addGameTables just before.
        addColumn(db, "bannber", "statisticsid", "TEXT", null);
        addColumn(db, "game_app", "statisticsid", "TEXT", null);
        addColumn(db, "app", "statisticsid", "TEXT", null);
        addColumn(db, "game_app", "playersnum", "INTEGER", null);
        // homenetwork_member gains its vnet columns and prodOfferId here for versions 12 and 13.
        // addVnetAndCallColumns adds prodOfferId only for 14, so each path adds it once.
        addColumn(db, "homenetwork_member", "vnetId", "TEXT", null);
        addColumn(db, "homenetwork_member", "islocalname", "TEXT", null);
        addColumn(db, "homenetwork_member", "vnetstatus",
                "INTEGER", null);
        addColumn(db, "homenetwork_member", "prodOfferId", "INTEGER", null);
        addColumn(db, "pg_group", "hdp", "TEXT", null);
        addColumn(db, "pg_group", "tpg", "TEXT", null);
        addColumn(db, "blacklist", "chargesidstatus", "INTEGER", null);
        addColumn(db, "blacklist", "bgImage", "TEXT", null);

        // caiyun_msg must exist without msg_oid in versions 12 and 13, or this add throws.
        addColumn(db, "caiyun_msg", "msg_oid", "TEXT", null);

        // Runs last in this step, after the new columns, so the tables it names already have their
        // final shape when recreateTablesByUri sees them.
        resetVersionFields(db);
    }

    /**
     * 升级时重置一些使拉取服务器数据的字段版本号为0，或者更新一些数据的版本号为0
     * @param db
     */
    private void resetVersionFields(SQLiteDatabase db) {
        // 重建联系人等表
        DatabaseUtils.recreateTablesByUri(db, ProviderUris.dgroupUri, ProviderUris.systemContactUri,
                ProviderUris.pgGroupUri, ProviderUris.contactUri, ProviderUris.groupMemberUri,
                ProviderUris.dgroupMemberUri, ProviderUris.dgroupRelationshipUri,
                ProviderUris.publicPlatformUri, ProviderUris.blacklistUri);
        // The version columns are TEXT in user, so "0" is written as a string.
        final String numVersionZeroString = "0";
        // 改从服务器拉取表，使服务器都从零开始
        final ContentValues values = new ContentValues();
        values.put("dgroup_version", numVersionZeroString);
        values.put("pg_group_version", numVersionZeroString);
        values.put("contactgroup_version", numVersionZeroString);
        values.put("contact_version", numVersionZeroString);
        values.put("platform_version", numVersionZeroString);// 公众平台成员版本号
        values.put("blacklist_version", numVersionZeroString);// 黑名单版本号

        // With no where clause, every user row gets the six version fields set to "0". The table
        // name is the last path segment of userUri.
        db.update(ProviderUris.userUri.getLastPathSegment(), values, null, null);
        // 重置群组成员版本号
        final String where = "share_key like 'GET_GROUP_MEMBER_MAJOR_VERSION'"
                + " or share_key like 'GET_GROUP_MEMBER_MINOR_VERSION'";
        // LIKE with no wildcard acts as an equality test that ignores ASCII case, so any
        // share_info row with either key in any letter case is deleted.
        db.delete(ProviderUris.shareInfoUri.getLastPathSegment(), where, null);
    }

    /**
     * 气泡和商铺
     * @param db
     * @param oldVesion
     */
    public void addBubbleAndShopTables(SQLiteDatabase db, int oldVesion) {
        // 短信模版
        db.execSQL("CREATE TABLE IF NOT EXISTS template " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + // 1
                "template_id TEXT, " + "template_name TEXT," + // 3
                "template_DATE TEXT," + // 4
                "template_content TEXT)"); // 5
        // 活动检索
        db.execSQL("CREATE TABLE IF NOT EXISTS act (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "actId TEXT NOT NULL,"
                + "actName TEXT,"
                + "actType TEXT,"
                + "actCategory TEXT,"
                + "actAddress TEXT,"
                + "actFlag TEXT,"
                + "actVersion TEXT," + "actPrtpNumber TEXT,"
                + "icon TEXT,"
                + "middleIcon TEXT,"
                + "hightIcon TEXT,"
                + "actStartTime TEXT,"
                + "actEndTime TEXT,"
                + "actRule TEXT,"
                + "publishTime TEXT," + "ssoFlag TEXT,"
                + "ssoDdomain TEXT," + "statisticsid TEXT," +
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "UNIQUE(ower_id,actId));");
        // 气泡列表
        db.execSQL("CREATE TABLE IF NOT EXISTS bubbles (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," +
                "bubbles_id TEXT, " + "bubbles_thumb_url TEXT, "
                + "bubbles_net_path TEXT, " + "bubbles_local_path TEXT, "
                + "bubbles_status TEXT, " + "bubbles_icon_url TEXT, "
                + "bubbles_ruby TEXT, " + "bubbles_vip TEXT, "
                + "bubbles_price TEXT, " + // 10
                "bubbles_md5 TEXT)"); // 11
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so inserts may supply their own ids or
        // let SQLite assign the next rowid.
        db.execSQL("CREATE TABLE conversation_bg " + "(_id  INTEGER PRIMARY KEY," + "name TEXT,"
                + "ruby INTEGER ," +
                "vip INTEGER ," + "price TEXT ,"
                + "screen TEXT," +
                "icon TEXT," + "thumb TEXT," + "image TEXT);");
        db.execSQL("CREATE TABLE conversation_bg_set " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "conversation_bg_id INTEGER,"
                + "conversation_bg_type INTEGER," + // 3
                "conversation_bg_session_id TEXT,"
                + "conversation_bg_path TEXT,"
                + // 5
                "conversation_bg_is_Global INTEGER);"); // 6
        // 二维码
        db.execSQL("CREATE TABLE qr_code " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "qr_code_id TEXT, " + "qr_code_url TEXT, " + // 2
                "qr_code_type TEXT, " + // 3
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE )"); // 4
        // 商店表情

        db.execSQL("CREATE TABLE shop_expression (idname TEXT," +
                "code INTEGER," + // 2
                "bundletype INTEGER," + // 3
                "cornerid INTEGER," + // 4
                "deadline TEXT," + // 5
                "install INTEGER," +
                "lastmodifytime TEXT," + // 7
                "online TEXT," + // 8
                "optime TEXT," + // 9
                "price INTEGER," + // 10
                "ower_id INTEGER REFERENCES user(_id)," + // 11
                "pricingid INTEGER,"
                + // 12
                "size INTEGER," + // 13
                "source TEXT," +
                "subtitle TEXT," + // 15
                "thumb TEXT," + // 16
                "thumb1 TEXT," + // 17
                "largethumb TEXT," + // 18
                "grayicon TEXT," +
                "coloricon TEXT," + // 20
                "payed TEXT," + // 21
                "title TEXT)"); // 22
        // Created plainly and already including target_user_uri, failed_name and failed_fix_name.
        // That is why addVnetAndCallColumns skips those three for versions 12 to 14.
        db.execSQL("CREATE TABLE new_bulk_sms_message "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "content TEXT,"
                + "send_time TEXT,"
                + // 2
                "sort_key INTEGER,"
                + "send_status INTEGER,"
                + "orginfoId INTEGER,"
                + "sms_type INTEGER,"
                + "set_time INTEGER,"
                + "set_time_id INTEGER,"
                + "peer_object TEXT,"
                + "fail_object TEXT,"
                + "real_number INTEGER," + "content_type TEXT," + "target_user_uri TEXT," + "failed_name TEXT,"
                + "failed_fix_name TEXT," + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE" + ");");
        // cloud_message下气泡列
        addColumn(db, "user", "fetioncall_state", "TEXT", null);
        addColumn(db, "user", "prinofen_exp_level", "INTEGER", null);
        addColumn(db, "pg_group", "labels", "TEXT", null);
        // DEFAULT 1 gives every existing game_app row isNestSdk = 1, matching the default in
        // createTables.
        addColumn(db, "game_app", "isNestSdk", "INTEGER", "DEFAULT 1");
        addColumn(db, "bannber", "authentication", "INTEGER", "DEFAULT 0");
        addColumn(db, "bannber", "domain", "TEXT", null);
        addColumn(db, "game_message", "authentication", "INTEGER", "DEFAULT 0");
        addColumn(db, "game_message", "domain", "TEXT", null);
        addColumn(db, "public_platform", "auth_desc", "TEXT", null);
        addColumn(db, "cloud_message", "bubble_id", "TEXT", null);
        // message gets bubble_id and message_play_flag here for versions 12 to 14.
        // message_play_flag has no default, so existing rows hold NULL rather than the 0 used by
        // createMessageTable.
        addColumn(db, "message", "bubble_id", "TEXT", null);
        addColumn(db, "message", "message_play_flag", "INTEGER", null);
        addColumn(db, "cloud_message", "message_play_flag", "INTEGER", null);

        // Removes any GMS_VERSION setting for every user.
        String cloudUser = "DELETE FROM "
                + ProviderUris.ShareInfo.shareInfo
                + " WHERE share_key = 'GMS_VERSION'";
        db.execSQL(cloudUser);
    }

    /**
     * Runs for versions 12 to 16. The bubble columns and the public_platform columns depend on
     * which version the file comes from.
     */
    public void addAttentionTables(SQLiteDatabase db, int oldVesion) {
        // 联系人
        addColumn(db, "contact", "attention", "TEXT", null);
        // 气泡
        if ((oldVesion != 14) && (oldVesion != 13) && (oldVesion != 12)) {
            // Versions 12 to 14 just got bubbles created with these columns by
            // addBubbleAndShopTables, so only 15 and 16 add them. Existing rows get "0".
            addColumn(db, "bubbles", "bubbles_ruby", "TEXT", "DEFAULT 0");
            addColumn(db, "bubbles", "bubbles_vip", "TEXT", "DEFAULT 0");
            addColumn(db, "bubbles", "bubbles_price", "TEXT", "DEFAULT 0");
            addColumn(db, "bubbles", "bubbles_md5", "TEXT", "DEFAULT 0");
        }
        // IF NOT EXISTS leaves alone the table that addBubbleAndShopTables made for 12 to 14, and
        // creates it only if a 15 or 16 file lacks it.
        db.execSQL("CREATE TABLE IF NOT EXISTS new_bulk_sms_message "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "content TEXT,"
                + "send_time TEXT,"
                + // 2
                "sort_key INTEGER,"
                + "send_status INTEGER,"
                + "orginfoId INTEGER,"
                + "sms_type INTEGER,"
                + "set_time INTEGER,"
                + "set_time_id INTEGER,"
                + "peer_object TEXT,"
                + "fail_object TEXT,"
                + "real_number INTEGER," + "content_type TEXT," + "target_user_uri TEXT," + "failed_name TEXT,"
                + "failed_fix_name TEXT," + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE" + ");");

        // A plain CREATE, so attention_contact must not exist in versions 12 to 16.
        db.execSQL("CREATE TABLE attention_contact ("
                + "_id  INTEGER PRIMARY KEY," + // 0
                "group_uri TEXT," + // 1
                "msg_id TEXT," +
                // 2
                "content TEXT," +
                // 3
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," +
                // 4
                "create_date TEXT," +
                // 5
                "send_sort_key TEXT," +
                // 6
                "attention_user_id TEXT," +
                // 7
                "attention_nick_name TEXT," +
                // 8
                "attention_uri TEXT," +
                // 9
                "ATTENTION_COUNT INTEGER DEFAULT 1," +
                // 10
                "UNIQUE(msg_id,ower_id)" + ")");

        // 群关注
        db.execSQL("CREATE TABLE IF NOT EXISTS at_group_member (" + "_id  INTEGER PRIMARY KEY," + // 0
                "group_uri TEXT," + // 1
                "msg_id TEXT," + // 2
                "content TEXT," + // 3
                "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "create_date TEXT," + // 5
                "send_sort_key TEXT," + // 6
                "sender_user_id TEXT," + // 7
                "sender_nick_name TEXT," + // 8
                "sender_uri TEXT," + "AT_COUNT INTEGER DEFAULT 1," + // 10
                "UNIQUE(msg_id,ower_id)" + ")");

        // 活动
        db.execSQL("CREATE TABLE actdetail (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "appId TEXT,"
                + "name TEXT,"
                + "icon TEXT,"
                + "middleIcon TEXT,"
                + "hightIcon TEXT,"
                + "url TEXT,"
                + "version  TEXT,"
                + "adaptplatform TEXT,"
                + "appmark TEXT,"
                + "screenshot TEXT,"
                + "desc TEXT,"
                + "authentication TEXT,"
                + "domain TEXT,"
                + "ower_id INTEGER,"
                + "actId INTEGER,"
                + "statisticsid TEXT);");

        // IF NOT EXISTS here and for expression_list below keeps an existing table with its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_file_trans ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "ower_id INTEGER,"
                + "file_name TEXT," + // 2
                "file_path TEXT," + // 3
                "file_size LONG," + // 4
                "file_ower TEXT," + // 5
                "group_uri TEXT," + // 6
                "file_id TEXT," + // 7
                "task_id TEXT," + // 8
                "update_time TEXT," + // 9
                "file_trans_status INTEGER," + // 10
                "file_trans_type INTEGER," + // 11
                "file_trans_progress INTEGER," + // 12
                "file_upload_result TEXT " + ")"); // 13

        db.execSQL("CREATE TABLE IF NOT EXISTS expression_list "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "expression_key TEXT," + "expression_value TEXT," + // 2
                "expression_type INTEGER," + // 3
                "ower_id INTEGER); ");

        // 公众平台
        addColumn(db, "public_platform", "isGetPosition", "INTEGER", "DEFAULT 0");
        // Versions 12 to 16 get opContactType, isDirect and homUrl here. addEnterpriseColumns adds
        // them only for 17 and 18, so each path adds them once.
        addColumn(db, "public_platform", "isNeedPositionSet", "INTEGER", "DEFAULT 0");
        addColumn(db, "public_platform", "isPosition", "INTEGER", "DEFAULT 0");
        addColumn(db, "public_platform", "opContactType", "INTEGER", "DEFAULT 0");
        addColumn(db, "public_platform", "isDirect", "INTEGER", "DEFAULT 0");
        // homUrl is TEXT but its default is the number 0, so existing rows read as "0" through
        // getString.
        addColumn(db, "public_platform", "homUrl", "TEXT", "DEFAULT 0");
    }

    /**
     * The enterprise table starts at org_id. addEnterpriseColumns adds the mail and SMS-limit
     * columns right after in every branch that calls this.
     */
    public void createEnterpriseTables(SQLiteDatabase db, int oldVesion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS enterprise (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE,"
                + "org_addressVersion  TEXT, "
                + "org_structureVersion TEXT, "
                + "org_name TEXT, "
                + "org_notice TEXT, "
                + "org_abstract TEXT, "
                + "org_address TEXT, "
                + "org_tel TEXT, "
                + "org_log TEXT, " + "org_id TEXT)");
        // IF NOT EXISTS, so a file that already has these enterprise tables keeps its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS enterprise_architecture "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "dept_id TEXT, "
                + "dept_name TEXT, " + "parent_dept_id TEXT, "
                + "member_num INTEGER," + "enterprise_id TEXT, "
                + "level TEXT, " + "object_id TEXT)");

        // When created here the table already has sms_ability. addEnterpriseColumns adds it only
        // for versions 16 to 18.
        db.execSQL("CREATE TABLE IF NOT EXISTS enterprise_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE," + "contact_id TEXT, "
                + "english_chinese_order INTEGER," + "sort_key TEXT," + "special_characters TEXT,"
                + "name TEXT, " + "mobile_no TEXT, "
                + "identify TEXT, " + "email TEXT, " + "occupation TEXT, " + "dept_id TEXT, " + "manager_id TEXT, "
                + "enterprise_id TEXT, " + "uri TEXT, " + "user_id TEXT, " + "carrier TEXT,"
                + "authtype TEXT, " + "sms_ability TEXT )");

        // Has no sys_number. addEnterpriseColumns adds it next in every branch that reaches this.
        db.execSQL("CREATE TABLE IF NOT EXISTS new_bulk_sms_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + // 0
                "content TEXT," + "send_time TEXT," + // 2
                "sort_key INTEGER," + "send_status INTEGER," + "orginfoId INTEGER," + "sms_type INTEGER," +
                "set_time INTEGER," + "set_time_id INTEGER," +
                "peer_object TEXT," +
                "fail_object TEXT," +
                "real_number INTEGER," + "content_type TEXT," + "target_user_uri TEXT," + "failed_name TEXT,"
                + "failed_fix_name TEXT," + "ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE" + ");");
    }

    /**
     * Runs for versions 12, 13, 14, 16 and 17, and its guards depend on which of them the file
     * comes from.
     */
    public void addVnetAndCallColumns(SQLiteDatabase db, int oldVesion) {
        // Version 16 already has the three call-share columns. For 12, 13, 14 and 17 they are
        // added, with the create count starting at 0.
        if (oldVesion != 16) {
            addColumn(db, "user", "prinofen_call_share_lastdate", "TEXT", null);
            addColumn(db, "user", "prinofen_call_share_createcount",
                    "INTEGER", "DEFAULT 0");
            addColumn(db, "user", "prinofen_call_share_packetid", "TEXT", null);
        }
        // Versions 12 to 14 got these columns when addBubbleAndShopTables created
        // new_bulk_sms_message, so only 16 and 17 add them here.
        if ((oldVesion != 14) && (oldVesion != 13) && (oldVesion != 12)) {
            addColumn(db, "new_bulk_sms_message", "target_user_uri", "TEXT", null);
            addColumn(db, "new_bulk_sms_message", "failed_name", "TEXT", null);
            addColumn(db, "new_bulk_sms_message", "failed_fix_name", "TEXT", null);
        }
        if (oldVesion == 14) {
            // For version 14 only, because 12 and 13 got prodOfferId from addMiscTables, which the
            // 14 branch does not run.
            addColumn(db, "homenetwork_member", "prodOfferId", "INTEGER", null);
        }
        // IF NOT EXISTS leaves the table addMiscTables created for 12 and 13, and creates it for
        // 14, 16 or 17 if it is missing.
        db.execSQL("CREATE TABLE IF NOT EXISTS vnet_plan_list" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "vnetId INTEGER," + // 1
                "vnetType TEXT," + // 2
                "vnetPrice TEXT," + // 3
                "vnetDesc TEXT," + // 4
                "ower_id TEXT)"); // 5
    }

    /**
     * Runs last in every branch from 12 to 18, so the tables it alters must exist by then, created
     * earlier in the same branch or in an older version.
     */
    private void addEnterpriseColumns(SQLiteDatabase db, int oldVesion) {
        // sms_ability is added only for versions 16 to 18. In version 17, for example,
        // enterprise_contact already exists without it.
        if ((oldVesion != 15) && (oldVesion != 14) && (oldVesion != 13) && (oldVesion != 12)) {
            addColumn(db, "enterprise_contact", "sms_ability", "TEXT", "DEFAULT 0");
        }

        // Versions 12 to 16 got these three columns from addAttentionTables, so only 17 and 18 add
        // them here.
        if ((oldVesion != 12) && (oldVesion != 13) && (oldVesion != 14) &&
                (oldVesion != 15) && (oldVesion != 16)) {
            addColumn(db, "public_platform", "opContactType", "INTEGER", "DEFAULT 0");
            addColumn(db, "public_platform", "isDirect", "INTEGER", "DEFAULT 0");
            addColumn(db, "public_platform", "homUrl", "TEXT", "DEFAULT 0");
        }

        // Added on every path from 12 to 18, so no older recent_conversation may already have
        // subscribe_type.
        addColumn(db, "recent_conversation", "subscribe_type", "INTEGER", null);// 定阅号增加一列类型

        // Existing rows get NULL, as no default is given.
        addColumn(db, "new_bulk_sms_message", "sys_number", "INTEGER", null);// 短彩信列表加字段

        // All fourteen enterprise columns are plain TEXT with no default. The enterprise table
        // must be the one from createEnterpriseTables or from an older version without these
        // columns.
        addColumn(db, "enterprise", "enabled", "TEXT", null);// 企业是否开启网邮
        addColumn(db, "enterprise", "protocol_type", "TEXT", null);// 网邮类型
        addColumn(db, "enterprise", "email_server", "TEXT", null);// 邮件服务器
        addColumn(db, "enterprise", "is_ssl", "TEXT", null);// 是否开启ssl
        addColumn(db, "enterprise", "port", "TEXT", null);// 服务器端口
        addColumn(db, "enterprise", "web_url", "TEXT", null);// 网页地址
        addColumn(db, "enterprise", "max_org_address_list", "TEXT", null);// 全网地址本成员上限
        addColumn(db, "enterprise", "max_dept_address_list", "TEXT", null);// 部门地址本成员上限
        addColumn(db, "enterprise", "day_sms_count", "TEXT", null);// 每日可发送的企业短信最大数量
        addColumn(db, "enterprise", "month_sms_count", "TEXT", null);// 每月可发送的企业短信最大数量
        addColumn(db, "enterprise", "max_sms_count", "TEXT", null);// 可发送的企业短信最大数量
        addColumn(db, "enterprise", "dept_order", "TEXT", null);// 部门排序
        addColumn(db, "enterprise", "org_version", "TEXT", null);// 组织架构的版本号
        addColumn(db, "enterprise", "email_account", "TEXT", null);// 企业邮箱账户

        // The default rides in the type argument with a null extra, giving "ALTER TABLE
        // public_platform ADD COLUMN opContactMainType INTEGER DEFAULT 0;", the same as splitting
        // it the other way.
        addColumn(db, "public_platform", "opContactMainType", "INTEGER DEFAULT 0", null);// 类型(最外层)
        addColumn(db, "public_platform", "opContactMainName", "TEXT", null);// 名称（最外层）
    }
}
