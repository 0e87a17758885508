/*
 * Builds and migrates the app's local database through an OrmLite open helper running on
 * SQLCipher's SQLiteDatabase. onCreate first asks OrmLite's TableUtils for the tables of eleven
 * model classes. It then runs raw SQL for the remaining tables, one trigger that caps comment
 * drafts per user, and two views that join posts with their send-queue rows. onUpgrade, for any
 * stored version below 27, drops every table, trigger and view it knows by name and calls onCreate
 * again, so all local data is discarded. Names come from the nested Tables, Views and Triggers
 * interfaces, which both methods share.
 */
package com.obvalin.beside.provider;

import android.content.Context;

import com.obvalin.beside.model.BannerInfo;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.GroupInfo;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpMsgData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class BesideDatabase extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "BesideDatabase";

    /**
     * onUpgrade acts only when the stored version is below 27, so raising this number past 27 runs
     * onUpgrade without changing any table.
     */
    private static final int DATABASE_VERSION = 27;

    /**
     * File name passed to the superclass; every table, view and trigger below lives in this one
     * file.
     */
    private static final String DATABASE_NAME = "beside_encrypt.db";

    /**
     * Per-user limit used by the comment-draft trigger, and nowhere else in this class.
     */
    private static final int NOTICE_COUNT_MAX = 20;

    /**
     * Opens with no cursor factory; the parent class calls onCreate for a new file and onUpgrade
     * when the stored version is lower than DATABASE_VERSION.
     */
    public BesideDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        LogSystem.e(TAG, "===onCreate Account.getUserId===" + Account.getUserId());
        try {
            // Uses the connectionSource field inherited from the parent class rather than the
            // source parameter. A SQLException from any createTable skips the remaining ORM tables
            // in this block, but the raw SQL statements after the catch still run.
            TableUtils.createTable(connectionSource,
                    BroadCastNews.class);
            TableUtils.createTable(connectionSource,
                    PersonGroupData.class);
            TableUtils.createTable(connectionSource,
                    NoticeData.class);
            TableUtils.createTable(connectionSource,
                    Comment.class);
            TableUtils.createTable(connectionSource,
                    PersonInfo.class);
            TableUtils.createTable(connectionSource,
                    GroupInfo.class);
            TableUtils.createTable(connectionSource,
                    HelpItemData.class);
            TableUtils.createTable(connectionSource,
                    Feed.class);
            TableUtils.createTable(connectionSource,
                    HelpMsgData.class);
            TableUtils.createTable(connectionSource,
                    HelpPersonInfo.class);
            TableUtils.createTable(connectionSource,
                    BannerInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // create media play table.
        database.execSQL("CREATE TABLE " + Tables.MediaStore + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "url TEXT DEFAULT '' ,"
                + "key TEXT DEFAULT '' ,"
                + "dirname TEXT NOT NULL ,"
                + "type INTEGER DEFAULT 0 ,"
                + "UNIQUE (url) ON CONFLICT REPLACE)");
        // As with the media store table just above, UNIQUE ... ON CONFLICT REPLACE makes an insert
        // with an existing dirname delete the old row before adding the new one, which gets a
        // fresh _id when none is given.
        database.execSQL("CREATE TABLE " + Tables.DirDB + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "dirname TEXT NOT NULL ,"
                + "createtime INTEGER DEFAULT 0 ,"
                + "UNIQUE (dirname) ON CONFLICT REPLACE)");

        // add visitor favor table.
        database.execSQL("CREATE TABLE " + Tables.VisitorFavor + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG DEFAULT 0,"
                + "age INTEGER DEFAULT 0 ,"
                + "mood TEXT DEFAULT '' ,"
                + "portraituri TEXT DEFAULT '' ,"
                + " sex TEXT DEFAULT '' ,"
                + " sid LONG ,"
                + " uri TEXT DEFAULT '' ,"
                + " isFriend INTEGER DEFAULT 0 ,"
                + " userid LONG ,"
                + " masterid LONG ,"
                + " nickname TEXT DEFAULT '' ,"
                + " constellation TEXT DEFAULT '' ,"
                + " latestbroad TEXT DEFAULT '' ,"
                + " time TEXT DEFAULT '' ,"
                + " praisercount INTEGER DEFAULT 0 ,"
                + "visitorcountall INTEGER DEFAULT 0 ,"
                + "visitorcounttoday INTEGER DEFAULT 0 ,"
                + "offset LONG ,"
                + " recordtype INTEGER DEFAULT 0" + ")");

        // add friend impress table.
        database.execSQL("CREATE TABLE " + Tables.FriendImpressTable + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG DEFAULT 0,"
                + "userid LONG ,"
                + " masterid LONG ,"
                + " nickname TEXT DEFAULT '' ,"
                + " impress TEXT DEFAULT '' ,"
                + " time TEXT DEFAULT '' ,"
                + " offset LONG DEFAULT 0" + ")");

        // create send type table.
        database.execSQL("CREATE TABLE " + Tables.SendType + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER DEFAULT 0 ,"
                + "level INTEGER DEFAULT 0 ,"
                + "name TEXT NOT NULL ,"
                + "content TEXT NOT NULL ,"
                + "status INTEGER DEFAULT 0 ,"
                + "tag TEXT ,"
                + "tag_hover TEXT ,"
                + "type_from TEXT ,"
                + "UNIQUE (id) ON CONFLICT REPLACE)");

        // create send queue table.
        database.execSQL("CREATE TABLE " + Tables.SendQueue + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG DEFAULT 0,"
                + "user_id LONG DEFAULT 0 ,"
                + "sendRequestBelong INTEGER ,"
                + "from_person_or_group INTEGER DEFAULT 0 ,"
                + "group_id LONG DEFAULT 0 ,"
                + "group_uri TEXT ,"
                + "uuid TEXT NOT NULL ,"
                + "state INTEGER DEFAULT 0 ,"
                + "categroy INTEGER ,"
                + "time LONG DEFAULT 0 ,"
                + "marker_id LONG DEFAULT 0 ,"
                + "marker_name TEXT NOT NULL ,"
                + "permission INTEGER DEFAULT 0 ,"
                + "type INTEGER DEFAULT 0 ,"
                + "content TEXT ,"
                + "send_event_type TEXT ,"
                + "retry_time INTEGER DEFAULT 0 ,"
                + "send_notice INTEGER DEFAULT 0 ,"
                + "attachment_video TEXT ,"
                + "attachment_image TEXT ,"
                + "length LONG ,"
                + "bitrate INTEGER ,"
                + "topic_title TEXT ,"
                + "topic_type_id INTEGER ,"
                + "topic_vest INTEGER ,"
                + "groups TEXT ,"
                + "friendgroups TEXT ,"
                + "syncfriend INTEGER DEFAULT 0 ,"
                + "broadcasttype INTEGER DEFAULT 0 ,"
                + "UNIQUE (time) ON CONFLICT REPLACE)");

        // One row per saved draft, tied to the logged-in user by login_user_id. The trigger below
        // sorts by draft_time in ascending order, so the draft with the smallest draft_time is the
        // one deleted.
        database.execSQL("CREATE TABLE " + Tables.CommentDraft + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG DEFAULT 0,"
                + "comment_id LONG DEFAULT 0,"
                + "broadcast_id LONG DEFAULT 0,"
                + "draft_message TEXT,"
                + "draft_time LONG " + ")");

        // Only rows of the inserted row's user are counted. With 21 counted rows that user's
        // single oldest draft is removed.
        database.execSQL("CREATE TRIGGER " + Triggers.Update_Comment_Draft
                + " AFTER INSERT ON " + Tables.CommentDraft
                + " WHEN (SELECT COUNT(*) FROM " + Tables.CommentDraft
                + " WHERE login_user_id = NEW.login_user_id)"
                + " > " + NOTICE_COUNT_MAX + " BEGIN"
                + " DELETE FROM " + Tables.CommentDraft
                + " WHERE _id"
                + " = (SELECT _id FROM " + Tables.CommentDraft
                + " WHERE login_user_id = NEW.login_user_id"
                + " ORDER BY draft_time LIMIT 1);"
                + " END;");

        // Its broadcastUuid column matches the filter that Topic.queryAttachmentByBroadUuid uses.
        // Its localAttachmentUri and localThumbUri columns match the Attachment fields that Topic
        // packs from its flat list.
        database.execSQL(
                "CREATE TABLE " + Tables.Attachment + "("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "login_user_id LONG DEFAULT 0,"
                        + "broadcastUuid TEXT,"
                        + "attachmentUuid TEXT,"
                        + "datauri TEXT,"
                        + "hdImageUri TEXT,"
                        + "thumburi_s TEXT,"
                        + "thumburi_m TEXT," // 图片地址
                        + "type INTEGER,"
                        + "status INTEGER,"
                        + "retryTime INTEGER,"
                        + "sendType INTEGER DEFAULT 0,"
                        + "localAttachmentUri TEXT,"
                        + "localThumbUri TEXT," // 过程中图片地址
                        + "localType INTEGER,"
                        + "length LONG,"
                        + "bitrate INTEGER,"
                        + "height INTEGER,"
                        + "width INTEGER"
                        + ")");

        // create dynamic send queue view.
        database.execSQL("CREATE VIEW " + Views.Dynamic_SendQueue + " AS SELECT "
                + Tables.SendQueue + ".state, "
                + Tables.SendQueue + ".permission, "
                + Tables.SendQueue + ".categroy, "
                + Tables.SendQueue + ".sendRequestBelong, "
                + Tables.SendQueue + ".length, "
                + Tables.SendQueue + ".bitrate, "
                + Tables.SendQueue + ".groups, "
                + Tables.SendQueue + ".friendgroups, "
                + Tables.SendQueue + ".syncfriend, "
                + Tables.SendQueue + ".from_person_or_group, "
                + Tables.Dynamic + ".broadid, "
                + Tables.Dynamic + ".broadtype, "
                + Tables.Dynamic + ".isown, "
                + Tables.Dynamic + ".comments, "
                + Tables.Dynamic + ".content, "
                + Tables.Dynamic + ".markerid, "
                + Tables.Dynamic + ".markername, "
                + Tables.Dynamic + ".portraituri, "
                + Tables.Dynamic + ".username, "
                + Tables.Dynamic + ".userid, "
                + Tables.Dynamic + ".time, "
                + Tables.Dynamic + ".startime, "
                + Tables.Dynamic + ".distance, "
                + Tables.Dynamic + ".lat, "
                + Tables.Dynamic + ".longt, "
                + Tables.Dynamic + ".markerAddress, "
                + Tables.Dynamic + ".broadcastResult, "
                + Tables.Dynamic + ".broadcastUuid, "
                + Tables.Dynamic + ".broadcastBelong, "
                + Tables.Dynamic + ".login_user_id, "
                + Tables.Dynamic + ".datauri_all, "
                + Tables.Dynamic + ".thumburi_s_all, "
                + Tables.Dynamic + ".thumburi_m_all, "
                + Tables.Dynamic + ".image_width, "
                + Tables.Dynamic + ".image_height, "
                + Tables.Dynamic + ".groupid, "
                + Tables.Dynamic + ".grouplogicpool, "
                + Tables.Dynamic + ".groupname, "
                + Tables.Dynamic + ".groupuri, "
                + Tables.Dynamic + ".isattention,"
                + Tables.Dynamic + ".ispraise,"
                + Tables.Dynamic + ".isshield,"
                + Tables.Dynamic + ".isblack,"
                + Tables.Dynamic + ".range,"
                + Tables.Dynamic + ".praisecount,"
                + Tables.Dynamic + ".participantcount,"

                + Tables.Dynamic + ".json_cards,"
                + Tables.Dynamic + ".json_praises,"
                + Tables.Dynamic + ".bdrange,"
                + Tables.Dynamic + ".groupbdrange,"
                + Tables.Dynamic + ".grouprange,"
                + Tables.Dynamic + ".broadcasttype,"
                + Tables.Dynamic + ".isfriend,"
                + Tables.Dynamic + ".istop,"
                + Tables.Dynamic + ".json_at,"
                + Tables.Dynamic + ".json_participants,"
                + Tables.Dynamic + ".type_all FROM "

                + Tables.Dynamic + " AS " + Tables.Dynamic
                + " LEFT JOIN " + Tables.SendQueue + " AS " + Tables.SendQueue
                + " ON ("
                + Tables.Dynamic + ".login_user_id"
                + " = " + Tables.SendQueue + ".login_user_id"

                + " AND " + Tables.Dynamic + ".broadcastUuid"
                + " = " + Tables.SendQueue + ".uuid"
                + ");");

        // create Person
        database.execSQL("CREATE TABLE " + Tables.Person + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG,"
                + "userid LONG,"
                + "nickname TEXT,"
                + "sex LONG,"
                + "portraituri TEXT,"
                + "constellation TEXT,"
                + "distance TEXT,"
                + "isFriend INTEGER DEFAULT -1,"
                + "age LONG,"
                + "longt LONG,"
                + "lat LONG,"
                + "mood TEXT," + "sid LONG)");

        // Keeps only part of the Vest model: vestswitch, birthday, cityid and provinceid have no
        // column.
        database.execSQL("CREATE TABLE " + Tables.Vest + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id LONG,"
                + "name TEXT,"
                + "gender INTEGER,"
                + "portraiturl TEXT,"
                + "is_use INTEGER,"
                + "login_user_id LONG" + ")");

        // Has no uniqueness constraint, so inserting the same type twice for a user stores two
        // rows.
        database.execSQL("CREATE TABLE " + Tables.TopicType + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG,"
                + "typeid INTEGER,"
                + "typename TEXT,"
                + "typeimgurl TEXT,"
                + "typepath INTEGER" + ")");

        // Columns follow Topic's fields, including the four "@"-joined attachment strings built by
        // Topic.changeAttarchmentToString. The kind lists, commentlist and groupinfo have no
        // column; group data is kept as group_info_json text. There is no UNIQUE clause, so the
        // same id can be stored more than once.
        database.execSQL("CREATE TABLE " + Tables.Topic + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"

                + "login_user_id LONG,"
                + "id LONG,"
                + "typeid LONG,"
                + "comments INTEGER,"
                + "isown INTEGER,"
                + "title TEXT,"
                + "content TEXT,"
                + "markerid LONG,"
                + "markername TEXT,"
                + "portraituri TEXT,"
                + "time LONG,"
                + "strtime TEXT,"
                + "distance TEXT,"
                + "username TEXT,"
                + "userid LONG,"
                + "ishot INTEGER,"
                + "browsers TEXT,"
                + "datauri_all TEXT,"
                + "thumburi_s_all TEXT,"
                + "thumburi_m_all TEXT,"
                + "type_all TEXT,"
                + "vest INTEGER,"
                + "topicUuid TEXT ,"
                + "page INTEGER,"
                + "state INTEGER,"
                + "categroy TEXT ,"
                + "operateuri TEXT ,"
                + "group_info_json TEXT,"
                + "type TEXT,"
                + "parentid LONG)");

        // TOPIC
        database.execSQL("CREATE VIEW " + Views.Topic_SendQueue + " AS SELECT "
                + Tables.SendQueue + ".state, "
                + Tables.SendQueue + ".categroy, "
                + Tables.Topic + "._id, "
                + Tables.Topic + ".login_user_id, "
                + Tables.Topic + ".id, "
                + Tables.Topic + ".typeid, "
                + Tables.Topic + ".comments, "
                + Tables.Topic + ".isown, "
                + Tables.Topic + ".title, "
                + Tables.Topic + ".content, "
                + Tables.Topic + ".markerid, "
                + Tables.Topic + ".markername, "
                + Tables.Topic + ".portraituri, "
                + Tables.Topic + ".time, "
                + Tables.Topic + ".strtime, "
                + Tables.Topic + ".distance, "

                + Tables.Topic + ".username, "
                + Tables.Topic + ".userid, "
                + Tables.Topic + ".ishot, "
                + Tables.Topic + ".browsers, "
                + Tables.Topic + ".vest, "
                + Tables.Topic + ".page, "
                + Tables.Topic + ".datauri_all, "
                + Tables.Topic + ".thumburi_s_all, "
                + Tables.Topic + ".thumburi_m_all, "
                + Tables.Topic + ".type_all, "
                + Tables.Topic + ".topicUuid, "

                + Tables.Topic + ".group_info_json, "
                + Tables.Topic + ".parentid"

                + " FROM "

                + Tables.Topic + " AS " + Tables.Topic
                + " LEFT JOIN " + Tables.SendQueue + " AS " + Tables.SendQueue
                + " ON ("
                + Tables.Topic + ".login_user_id"
                + " = " + Tables.SendQueue + ".login_user_id"

                + " AND " + Tables.Topic + ".topicUuid"
                + " = " + Tables.SendQueue + ".uuid"
                + ");");
    }

    /**
     * Trigger names: onCreate creates only Update_Comment_Draft, while onUpgrade drops all three
     * by these names.
     */
    interface Triggers {
        String Updata_Notice = "update_notice";// notice table trigger.

        String Update_Comment_Draft = "update_comment_draft";// comment draft trigger.

        // topic table trigger.
        String Update_Topic_Comment = "update_topic_comment";
    }

    /**
     * Wipes rather than migrates: for oldVersion below 27 it drops every known object and rebuilds
     * through onCreate, losing all stored rows, including drafts and queued sends. From 27 upward
     * it does nothing. Every drop uses IF EXISTS, so names absent from the old file raise no
     * error.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        LogSystem.d(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

        // Destroying old data during upgrade
        if (oldVersion < 27) {
            // All drops share one try block, so any Throwable stops the remaining drops and is
            // printed, and onCreate still runs afterwards.
            try {
                LogSystem.w(TAG, "Destroying old data during upgrade");

                db.execSQL("DROP TABLE IF EXISTS " + Tables.Notice);// notice table.

                // delete media table.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.MediaStore);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.DirDB);

                db.execSQL("DROP TABLE IF EXISTS " + Tables.SendType);// send type table.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.SendQueue);// send queue table.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Dynamic);// dynamic table.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Comment);// comment table.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.PersonalInfo);// personal info.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.CommentDraft);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Attachment);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Person);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Group);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.GroupInfo);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Vest);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Topic);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.TopicType);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.VisitorFavor);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.FriendImpressTable);

                // remove all trigger.
                db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.Updata_Notice);
                // SQLite removes a table's triggers when the table is dropped, so after
                // comment_draft is dropped above, this trigger is normally already gone.
                db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.Update_Comment_Draft);
                db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.Update_Topic_Comment);

                // remove view.
                db.execSQL("DROP VIEW IF EXISTS " + Views.Dynamic_SendQueue);
                // SQLite does not remove views along with their tables, so both views need
                // explicit drops before onCreate creates them again under the same names.
                db.execSQL("DROP VIEW IF EXISTS " + Views.Topic_SendQueue);

                db.execSQL("DROP TABLE IF EXISTS " + Tables.Feed);// Feed
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Help);// help
                db.execSQL("DROP TABLE IF EXISTS " + Tables.HelpPersonInfo);// help_person
                db.execSQL("DROP TABLE IF EXISTS " + Tables.HelpNotice);// help_notice
                db.execSQL("DROP TABLE IF EXISTS " + Tables.HelpBanner);// help_banner

            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Recreates the current schema in the emptied file; the open helper then records the
            // new version.
            onCreate(db);
        }

    }

    /**
     * Dynamic_SendQueue left-joins dynamic rows to sendqueue rows that have the same login_user_id
     * and whose uuid equals broadcastUuid. Every post row appears; the send-queue columns such as
     * state are NULL when no queued send matches, and a post matching two queue rows appears
     * twice.
     */
    interface Views {
        // dynamic sendqueue view.
        String Dynamic_SendQueue = "dynamic_sendqueue";

        /**
         * Does the same for topic rows by topicUuid; here state and categroy come from sendqueue,
         * since the view does not select the topic table's own columns of those names.
         */
        String Topic_SendQueue = "topic_sendqueue";
    }

    /**
     * Table names used by both the raw SQL in onCreate and the drops in onUpgrade. Sendqueue rows
     * are unique by time, so a second insert with the same time replaces the first.
     */
    interface Tables {
        // media db.
        public static final String MediaStore = "mediastore";

        public static final String DirDB = "dirdb";

        public static final String SendType = "sendtype";

        // notice table.
        public static final String Notice = "notice";

        // dynamic data table.
        public static final String Dynamic = "dynamic";

        // dynamic send queue table.
        public static final String SendQueue = "sendqueue";

        public static final String Comment = "comment";

        /**
         * Only dropped in onUpgrade; onCreate makes no table under this name.
         */
        public static final String PersonalInfo = "personal_info";

        public static final String CommentDraft = "comment_draft";

        public static final String Attachment = "attachment";

        public static final String Person = "person_list";

        /**
         * Only dropped in onUpgrade; onCreate makes no table under this name.
         */
        public static final String Group = "group_list";

        public static final String GroupInfo = "group_info";

        public static final String Vest = "vest";

        public static final String Topic = "topic";

        public static final String TopicType = "topic_type";

        // visitor favor.
        public static final String VisitorFavor = "visitor_favor";

        public static final String FriendImpressTable = "friend_impress";

        /**
         * Dropped by this name in onUpgrade, while onCreate builds the feed table through OrmLite
         * from Feed.class.
         */
        public static final String Feed = "feed";

        // help
        public static final String Help = "help";

        /**
         * These help names are dropped in onUpgrade, while onCreate makes the help tables from
         * model classes through OrmLite.
         */
        public static final String HelpPersonInfo = "help_person_info";

        public static final String HelpNotice = "help_notice";

        public static final String HelpBanner = "help_banner";
    }
}
