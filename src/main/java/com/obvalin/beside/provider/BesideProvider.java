/*
 * Gives the app read and write access to an SQLCipher database through the ContentProvider query,
 * insert, bulkInsert, update and delete calls, mapping each URI path to one table with a static
 * UriMatcher. Each data call gets the database from mOpenHelper with one shared passphrase,
 * switches on the match code and builds a WHERE string for that table. Most tables also get a
 * "login_user_id = <id>" condition from Account.getUserId(), so a call sees only the rows of the
 * account current at that moment, and inserts stamp that id into the values. Id URIs add a
 * condition on a per-table key column. Some writes then call notifyChange so observers of the
 * affected URIs can reload.
 */
package com.obvalin.beside.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Keeps no per-call state: sUriMatcher is static and shared, and mOpenHelper is the only instance
 * field, set in onCreate and used by every data method. The four data methods share one shape:
 * match the URI, build the WHERE text, then call the SQLiteDatabase method on a literal table
 * name. A new table needs a matcher entry and a case in each method meant to accept it; a method
 * without the case throws UnsupportedOperationException for that URI.
 */
public class BesideProvider extends ContentProvider {
    /**
     * Log tag; its only use in this class is the LogSystem.i call in the VISITORFAVOR branch of
     * delete.
     */
    private static final String TAG = "BesideProvider";
    /**
     * Passed as the passphrase by query, insertItem, update and delete alike, so all four must use
     * the same value; SQLCipher opens a database file only with the passphrase it was keyed with.
     */
    private static final String DATABASE_PASSWORD = "YOUR_DATABASE_PASSWORD";
    /**
     * Match codes returned by sUriMatcher and used as switch labels. Each table has a base code
     * for the whole-table path and the base plus one for "<table>/<segment>". The values only need
     * to differ from each other and from UriMatcher.NO_MATCH, which is -1.
     */
    private static final int NOTICE = 100;
    private static final int NOTICE_ID = 101;
    private static final int MEDIASTORE = 200;
    private static final int MEDIASTORE_ID = 201;
    private static final int DIRDB = 300;
    private static final int DIRDB_ID = 301;
    private static final int SENDTYPE = 400;
    private static final int SENDTYPE_ID = 401;
    private static final int SENDQUEUE = 500;
    private static final int SENDQUEUE_ID = 501;
    private static final int DYNAMIC = 600;
    private static final int DYNAMIC_ID = 601;
    private static final int PERSONALINFO = 700;
    private static final int PERSONALINFO_ID = 701;
    private static final int COMMENT = 800;
    private static final int COMMENT_ID = 801;
    private static final int COMMENTDRAFT = 900;
    private static final int COMMENTDRAFT_ID = 901;
    private static final int ATTACHMENT = 1000;
    private static final int ATTACHMENT_ID = 1001;
    private static final int PERSON = 1200;
    private static final int PERSON_ID = 1201;
    private static final int GROUP = 1300;
    private static final int GROUP_ID = 1301;
    private static final int VEST = 1400;
    private static final int VEST_ID = 1401;
    private static final int TOPICTYPE = 1500;
    private static final int TOPICTYPE_ID = 1501;
    private static final int TOPIC = 1600;
    private static final int TOPIC_ID = 1601;
    /**
     * These two are not a table and its id form. 1100 and 1101 belong to two separate whole-table
     * paths, view_dynamic_sendqueue and view_topic_sendqueue, and only query has cases for them.
     */
    private static final int DYNAMIC_SENDQUEUE = 1100;
    private static final int TOPIC_SENDQUEUE = 1101;
    private static final int VISITORFAVOR = 1700;
    private static final int VISITORFAVOR_ID = 1701;
    private static final int FRIENDIMPRESS = 1800;
    private static final int FRIENDIMPRESS_ID = 1801;
    /**
     * Built once when the class is initialised and only read after that, so all provider instances
     * share one matcher. match returns NO_MATCH for a path not registered in buildUriMatcher, and
     * each switch sends that to its default branch, which throws.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Assigned in onCreate. Every query, insert, update and delete dereferences it, relying on the
     * framework calling onCreate before any of them.
     */
    private BesideDatabase mOpenHelper;
    // Each table is matched both as a whole and as "<table>/<id>".
    private static UriMatcher buildUriMatcher() {
        // With NO_MATCH as the root code, a URI that fits none of the patterns below yields -1
        // rather than some table's code.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every pattern is registered under this authority, so a URI with any other authority
        // matches nothing and is rejected by the default branch of each operation.
        String authority = "com.obvalin.beside";
        // NOTICE requests are scoped to the current login_user_id in query, insertItem, update and
        // delete.
        matcher.addURI(authority, "notice",
                NOTICE);
        // The "*" wildcard matches exactly one path segment of any text. "notice/42" and
        // "notice/abc" both give NOTICE_ID, while "notice/42/x" gives NO_MATCH. The segment is
        // never checked to be numeric, so wherever it reaches SQL it is quoted with
        // sqlEscapeString.
        matcher.addURI(authority, "notice" + "/*",
                NOTICE_ID);
        // mediastore, dirdb and sendtype are the three tables whose branches never add a
        // login_user_id condition, in reads or in writes.
        matcher.addURI(authority, "mediastore",
                MEDIASTORE);
        matcher.addURI(authority, "mediastore" + "/*",
                MEDIASTORE_ID);
        matcher.addURI(authority, "dirdb",
                DIRDB);
        matcher.addURI(authority, "dirdb" + "/*",
                DIRDB_ID);
        matcher.addURI(authority, "sendtype",
                SENDTYPE);
        matcher.addURI(authority, "sendtype" + "/*",
                SENDTYPE_ID);
        matcher.addURI(authority, "sendqueue",
                SENDQUEUE);
        matcher.addURI(authority, "sendqueue" + "/*",
                SENDQUEUE_ID);
        matcher.addURI(authority, "dynamic",
                DYNAMIC);
        matcher.addURI(authority, "dynamic" + "/*",
                DYNAMIC_ID);
        // For this table the segment after "personal_info/" is compared with the userid column,
        // not _id, in query, update and delete.
        matcher.addURI(authority, "personal_info",
                PERSONALINFO);
        matcher.addURI(authority, "personal_info" + "/*",
                PERSONALINFO_ID);
        // For comment ids, query, update and delete compare the segment with the commentid column.
        matcher.addURI(authority, "comment",
                COMMENT);
        matcher.addURI(authority, "comment" + "/*",
                COMMENT_ID);
        // For draft ids the key column is comment_id, with an underscore, unlike commentid in the
        // comment table.
        matcher.addURI(authority, "comment_draft",
                COMMENTDRAFT);
        matcher.addURI(authority, "comment_draft" + "/*",
                COMMENTDRAFT_ID);
        matcher.addURI(authority, "attachment",
                ATTACHMENT);
        matcher.addURI(authority, "attachment" + "/*",
                ATTACHMENT_ID);
        matcher.addURI(authority, "view_dynamic_sendqueue",
                DYNAMIC_SENDQUEUE);
        matcher.addURI(authority, "person_list",
                PERSON);
        matcher.addURI(authority, "person_list" + "/*",
                PERSON_ID);
        matcher.addURI(authority, "group_list",
                GROUP);
        matcher.addURI(authority, "group_list" + "/*",
                GROUP_ID);
        matcher.addURI(authority, "vest",
                VEST);
        matcher.addURI(authority, "vest" + "/*",
                VEST_ID);
        matcher.addURI(authority, "topic_type",
                TOPICTYPE);
        matcher.addURI(authority, "topic_type" + "/*",
                TOPICTYPE_ID);
        matcher.addURI(authority, "topic",
                TOPIC);
        matcher.addURI(authority, "topic" + "/*",
                TOPIC_ID);
        // A "visitor_favor/<segment>" URI is accepted only by delete, which compares the segment
        // with masterid; query and update throw for it.
        matcher.addURI(authority, "visitor_favor",
                VISITORFAVOR);
        matcher.addURI(authority, "visitor_favor" + "/*",
                VISITORFAVOR_ID);
        // A "friend_impress/<segment>" URI is accepted only by delete, which compares the segment
        // with _id; query and update throw for it.
        matcher.addURI(authority, "friend_impress",
                FRIENDIMPRESS);
        matcher.addURI(authority, "friend_impress" + "/*",
                FRIENDIMPRESS_ID);
        // Like view_dynamic_sendqueue, this path is query-only and has no id form; query reads it
        // from topic_sendqueue.
        matcher.addURI(authority, "view_topic_sendqueue",
                TOPIC_SENDQUEUE);
        return matcher;
    }
    @Override
    public boolean onCreate() {
        // Only constructs the helper. This method calls no getWritableDatabase, so the passphrase
        // is first supplied when a data method runs. Returning true reports the provider as
        // loaded.
        mOpenHelper = new BesideDatabase(getContext());
        return true;
    }
    @Override
    public String getType(Uri uri) {
        return null;
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Opens the database in writable mode even for reads, with the shared passphrase. update,
        // delete and insertItem begin with the same call.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase(DATABASE_PASSWORD);
        // Wraps a non-empty caller selection in parentheses before anything is ANDed to it.
        // Unwrapped, "a = 1 OR b = 2" plus the user condition reads "a = 1 OR b = 2 AND
        // (login_user_id = 7)"; AND binds tighter than OR, so rows with a = 1 of any user would
        // match. Wrapped, it becomes "(a = 1 OR b = 2) AND (login_user_id = 7)". A null or empty
        // selection is left as it is.
        selection = TextUtils.isEmpty(selection) ? selection : "(" + selection + ")";
        // Every case either assigns this from db.query or throws, so the value returned is what
        // db.query produced.
        Cursor cursor = null;
        // Both -1 (NO_MATCH) and a matched code with no case below end in the default branch.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            // Pattern for the whole-table branches of scoped tables. Start from the wrapped
            // selection plus " AND ", or from nothing when the selection is empty, then append the
            // user condition. With selection "x = ?" and user 7 the WHERE is "(x = ?) AND
            // (login_user_id = 7)"; with no selection it is "(login_user_id = 7)".
            case NOTICE: {
                StringBuilder newSelection = null;
                // TextUtils.isEmpty is true for both null and "", so either yields a builder
                // holding only the user condition.
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                // Account.getUserId() is read at call time and concatenated as unquoted text, so
                // the filter follows whichever account is current when this call runs. The
                // appended text holds no "?", so selectionArgs still bind only to the caller's own
                // placeholders, in order; a "?" added here would shift that binding.
                newSelection.append("(").append("login_user_id = "
                                + Account.getUserId()).append(")");
                // groupBy and having are null. projection and sortOrder pass through unchanged, so
                // a null projection returns every column and a null sortOrder leaves row order to
                // SQLite.
                cursor = db.query("notice", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Pattern for most *_ID branches: caller selection, then the key condition, then the
            // user condition, each in its own parentheses. For "notice/42", user 7 and no
            // selection the WHERE is "(_id = '42') AND (login_user_id = 7)", so a notice with _id
            // 42 that belongs to another account is not returned.
            case NOTICE_ID: {
                // The key is the string that NoticeDB.getNoticeId reads from this URI; it is used
                // as text, not parsed as a number.
                String noticeId = BesideContract.NoticeDB.getNoticeId(uri);
                StringBuilder newSelection = null;
                // Same test as the whole-table branches with the branches in the other order; the
                // result is identical.
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                // sqlEscapeString wraps the value in single quotes and doubles any quote inside
                // it, so a segment such as it's becomes 'it''s' and stays one SQL string literal.
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(noticeId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("notice", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Passes the caller's selection straight through with no user condition. A null or
            // empty selection produces no WHERE clause and returns every row in mediastore.
            case MEDIASTORE: {
                cursor = db.query("mediastore", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Id branch without user scoping: only the _id condition is added. For "mediastore/5"
            // with selection "x = ?" the WHERE is "(x = ?) AND (_id = '5')", and selectionArgs
            // bind to that single "?".
            case MEDIASTORE_ID: {
                String mediaStoreId = BesideContract.MediatStoreDB.getMediaStoreId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(mediaStoreId)).append(")");
                cursor = db.query("mediastore", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // As with MEDIASTORE, the caller's selection alone decides which dirdb rows are read;
            // an empty one returns the whole table.
            case DIRDB: {
                cursor = db.query("dirdb", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Only the _id condition is appended; no dirdb branch in this class filters by
            // login_user_id.
            case DIRDB_ID: {
                String dirDBId = BesideContract.DirDBModelDB.getDirDBId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(dirDBId)).append(")");
                cursor = db.query("dirdb", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // sendtype is read without a user condition, as mediastore and dirdb are.
            case SENDTYPE: {
                cursor = db.query("sendtype", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Matches the sendtype row by quoted _id only; the caller's selection, when given,
            // narrows it further.
            case SENDTYPE_ID: {
                String sendTypeId = BesideContract.SendTypeDB.getSendTypeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(sendTypeId)).append(")");
                cursor = db.query("sendtype", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Scoped like NOTICE: the caller's selection, if any, then the user condition.
            case SENDQUEUE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("sendqueue", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Combines the _id match with the user condition, so an id that exists only under
            // another account yields an empty cursor.
            case SENDQUEUE_ID: {
                String sendQueueId = BesideContract.SendQueueDB.getSendQueueId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(sendQueueId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("sendqueue", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's dynamic rows that also match the caller's selection.
            case DYNAMIC: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                                + Account.getUserId()).append(")");
                cursor = db.query("dynamic", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // The segment is compared with broadid here, not with _id. update and delete use the
            // same column, so "dynamic/<segment>" names the same rows in all three operations.
            case DYNAMIC_ID: {
                String dynamicId = BesideContract.DynamicDB.getDynamicId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("broadid = " + DatabaseUtils.sqlEscapeString(dynamicId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("dynamic", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's personal_info rows that also match the caller's
            // selection.
            case PERSONALINFO: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("personal_info", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Key column is userid: "personal_info/<segment>" selects the rows whose userid equals
            // the quoted segment, within the current login_user_id. Several rows can match if
            // userid is not unique for that account.
            case PERSONALINFO_ID: {
                String personalInfoId = BesideContract.PersonalInforDB.getPersonalInfoId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("userid = " + DatabaseUtils.sqlEscapeString(personalInfoId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("personal_info", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's comment rows matching the caller's selection.
            case COMMENT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                                + Account.getUserId()).append(")");
                cursor = db.query("comment", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // The segment is compared with commentid rather than _id; update and delete use the
            // same column for COMMENT_ID.
            case COMMENT_ID: {
                String commentId = BesideContract.CommentDB.getCommentId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("commentid = " + DatabaseUtils.sqlEscapeString(commentId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("comment", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's comment_draft rows matching the caller's selection.
            case COMMENTDRAFT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("comment_draft", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Draft ids are compared with comment_id, a different column name from commentid in
            // the comment table; update and delete match it the same way.
            case COMMENTDRAFT_ID: {
                String commentDraftId = BesideContract.CommentDraftDB.getCommentDraftId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("comment_id"
                        + " = " + DatabaseUtils.sqlEscapeString(commentDraftId)).append(")");
                newSelection.append(" AND ("
                                + "login_user_id" + " = " + Account.getUserId())
                        .append(")");
                cursor = db.query("comment_draft", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's attachment rows matching the caller's selection.
            case ATTACHMENT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("attachment", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Matches the attachment by quoted _id together with the current user.
            case ATTACHMENT_ID: {
                String attachmentId = BesideContract.AttachmentDB.getAttachmentId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(attachmentId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("attachment", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Serves the view_dynamic_sendqueue path from dynamic_sendqueue, filtered by
            // login_user_id, so that object must expose a login_user_id column. This code has a
            // case only in query.
            case DYNAMIC_SENDQUEUE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                cursor = db.query("dynamic_sendqueue", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Same as the branch above, but reads topic_sendqueue for the view_topic_sendqueue
            // path.
            case TOPIC_SENDQUEUE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                cursor = db.query("topic_sendqueue", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's person_list rows matching the caller's selection.
            case PERSON: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                cursor = db.query("person_list", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Matches the person by quoted _id within the current user.
            case PERSON_ID: {
                String personId = BesideContract.PersonDB.getPersonId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(personId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("person_list", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's group_list rows matching the caller's selection.
            case GROUP: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                cursor = db.query("group_list", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Matches the group by quoted _id within the current user.
            case GROUP_ID: {
                String groupId = BesideContract.GroupDB.getGroupId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(groupId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("group_list", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's vest rows matching the caller's selection.
            case VEST: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                cursor = db.query("vest", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Matches the vest row by quoted _id within the current user.
            case VEST_ID: {
                String vestId = BesideContract.VestDB.getVestId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(vestId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("vest", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's topic_type rows matching the caller's selection.
            case TOPICTYPE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("topic_type", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Matches the topic type by quoted _id within the current user.
            case TOPICTYPE_ID: {
                String topicTypeId = BesideContract.TopicTypeDB.getTopicTypeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(topicTypeId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("topic_type", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Returns the current user's topic rows matching the caller's selection.
            case TOPIC: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("topic", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Matches the topic by quoted _id within the current user.
            case TOPIC_ID: {
                String topicId = BesideContract.TopicDB.getTopicId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(topicId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                cursor = db.query("topic", projection, newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Only the whole visitor_favor table can be read; a "visitor_favor/<segment>" URI
            // reaches the default branch and throws.
            case VISITORFAVOR: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                cursor = db.query("visitor_favor", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // As with visitor_favor, only the whole friend_impress table can be queried, scoped to
            // the current user.
            case FRIENDIMPRESS: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                cursor = db.query("friend_impress", projection,
                        newSelection.toString(),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Reached by NO_MATCH and by the matched codes that query has no case for,
            // VISITORFAVOR_ID and FRIENDIMPRESS_ID. The message carries the full URI.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return cursor;
    }
    /**
     * Inserts one row through insertItem, then notifies observers of the request URI with
     * syncToNetwork false. The notified URI is the table URI, not the row URI that is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            Uri uri2 = insertItem(uri, values);
            // Runs only after insertItem returns. If the match fails or insertOrThrow throws, the
            // exception leaves before any notification is sent.
            getContext().getContentResolver().notifyChange(uri, null, false);

            return uri2;
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }
    /**
     * Inserts the rows one at a time through insertItem with no surrounding transaction, then
     * sends one notification for the batch. If row 3 of 5 throws, rows 1 and 2 stay in the table,
     * rows 4 and 5 are not tried and nothing is notified. The result is the input length, not a
     * count of confirmed rows, and the per-row URIs are discarded.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // A null array throws NullPointerException here. An empty array inserts nothing, still
        // notifies and returns 0.
        final int len = values.length;
        for (int i = 0; i < len; i++) {
            // Each element goes to insertItem as it is, so for scoped tables login_user_id is
            // written into the caller's own ContentValues objects.
            insertItem(uri, values[i]);
        }
        // One notification on the request URI covers the whole batch, with syncToNetwork false, as
        // in insert.
        getContext().getContentResolver().notifyChange(uri, null, false);

        return len;
    }
    /**
     * Shared by insert and bulkInsert: it writes the row and builds the result URI but sends no
     * notification, leaving that to the callers so a batch notifies only once.
     */
    private Uri insertItem(Uri uri, ContentValues value) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase(DATABASE_PASSWORD);
        // Only whole-table codes have cases here. An id URI such as "notice/5", or either view
        // path, reaches the default branch and throws, so inserts must target the table path.
        final int match = sUriMatcher.match(uri);
        Uri uri2 = null;
        switch (match) {
            case NOTICE: {
                // Overwrites any login_user_id the caller set, so the new notice row belongs to
                // the account current at this moment. The change is made to the caller's
                // ContentValues object itself.
                value.put("login_user_id", Account.getUserId());
                // insertOrThrow raises SQLException when SQLite rejects the row, for example on a
                // constraint failure, instead of returning -1, so rowId is a real rowid once the
                // next line runs. With nullColumnHack null, no column is supplied for an empty set
                // of values.
                long rowId = db.insertOrThrow("notice",
                        null, value);
                // The rowid is passed to the contract builder as text; rowid 42 becomes the string
                // "42" given to buildNoticeUri.
                uri2 = BesideContract.NoticeDB.buildNoticeUri(String.valueOf(rowId));
                break;
            }
            // No login_user_id is added for mediastore, dirdb or sendtype, in line with their
            // unscoped reads.
            case MEDIASTORE: {
                long rowId = db.insertOrThrow("mediastore",
                        null, value);
                uri2 = BesideContract.MediatStoreDB.buildMediaStoreUri(String.valueOf(rowId));
                break;
            }
            // dirdb rows are stored as given, with no user column added.
            case DIRDB: {
                long rowId = db.insertOrThrow("dirdb",
                        null, value);
                uri2 = BesideContract.DirDBModelDB.buildDirDBUri(String.valueOf(rowId));
                break;
            }
            // sendtype rows are stored as given, with no user column added.
            case SENDTYPE: {
                long rowId = db.insertOrThrow("sendtype",
                        null, value);
                uri2 = BesideContract.SendTypeDB.buildSendTypeUri(String.valueOf(rowId));
                break;
            }
            // From here to the end of the switch, each table gets the current login_user_id
            // written into the values before the insert.
            case SENDQUEUE: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("sendqueue",
                        null, value);
                uri2 = BesideContract.SendQueueDB.buildSendQueueUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user; the returned URI is built from the new rowid.
            case DYNAMIC: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("dynamic",
                        null, value);
                uri2 = BesideContract.DynamicDB.buildDynamicUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the write.
            case PERSONALINFO: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("personal_info",
                        null, value);
                uri2 = BesideContract.PersonalInforDB.buildPersonalInfoUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user; the new rowid goes to CommentDB.buildCommentUri.
            case COMMENT: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("comment",
                        null, value);
                uri2 = BesideContract.CommentDB.buildCommentUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user; the new rowid goes to
            // CommentDraftDB.buildCommentDraftUri.
            case COMMENTDRAFT: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("comment_draft",
                        null, value);
                uri2 = BesideContract.CommentDraftDB.buildCommentDraftUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user; the new rowid goes to
            // AttachmentDB.buildAttachmentUri.
            case ATTACHMENT: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("attachment",
                        null, value);
                uri2 = BesideContract.AttachmentDB.buildAttachmentUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the row enters person_list.
            case PERSON: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("person_list",
                        null, value);
                uri2 = BesideContract.PersonDB.buildPersonUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the row enters group_list.
            case GROUP: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("group_list",
                        null, value);
                uri2 = BesideContract.GroupDB.buildGroupUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the row enters vest.
            case VEST: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("vest",
                        null, value);
                uri2 = BesideContract.VestDB.buildNoticeUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the row enters topic_type.
            case TOPICTYPE: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("topic_type",
                        null, value);
                uri2 = BesideContract.TopicTypeDB.buildNoticeUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the row enters topic.
            case TOPIC: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("topic",
                        null, value);
                uri2 = BesideContract.TopicDB.buildNoticeUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the row enters visitor_favor.
            case VISITORFAVOR: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("visitor_favor",
                        null, value);
                uri2 = BesideContract.VisitorFavorDB.buildVisitorFavorUri(String.valueOf(rowId));
                break;
            }
            // Stamped with the current user before the row enters friend_impress.
            case FRIENDIMPRESS: {
                value.put("login_user_id", Account.getUserId());
                long rowId = db.insertOrThrow("friend_impress",
                        null, value);
                uri2 = BesideContract.VisitorFavorDB.buildVisitorFavorUri(String.valueOf(rowId));
                break;
            }
            // Every *_ID code, both view paths and NO_MATCH throw here, before any row is written.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Assigned in each case that does not throw.
        return uri2;
    }
    /**
     * Returns the number of rows SQLiteDatabase.update changed. Only the notice, sendqueue, vest,
     * topic_type and topic branches, in both forms, notify; the other branches change rows without
     * telling observers.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Opens the database and wraps the selection as query does; the parenthesised selection is
        // what keeps the appended user condition applying to every matched row.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase(DATABASE_PASSWORD);
        selection = TextUtils.isEmpty(selection) ? selection : "(" + selection + ")";
        // Each handled case overwrites this with the count from db.update.
        int u = 0;
        final int match = sUriMatcher.match(uri);
        switch (match) {
            // Updates the current user's notices that also match the caller's selection; with no
            // selection, all of that user's notices.
            case NOTICE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                                + Account.getUserId()).append(")");
                // values pass through unchanged; unlike insertItem, update adds no login_user_id
                // to them.
                u = db.update("notice", values,
                        newSelection.toString(), selectionArgs);
                // Notifies the request URI even when u is 0, so observers may reload after an
                // update that changed nothing.
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Updates at most the rows with this _id that belong to the current user. For
            // "notice/42" and user 7 the WHERE is "(_id = '42') AND (login_user_id = 7)".
            case NOTICE_ID: {
                String noticeId = BesideContract.NoticeDB.getNoticeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(noticeId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("notice", values, newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // No user condition and no notification. A null or empty selection gives an UPDATE
            // with no WHERE, which changes every mediastore row.
            case MEDIASTORE: {
                u = db.update("mediastore", values, selection,
                        selectionArgs);
                break;
            }
            // Restricts the update to one quoted _id, still without a user condition or
            // notification.
            case MEDIASTORE_ID: {
                String mediaStoreId = BesideContract.MediatStoreDB.getMediaStoreId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(mediaStoreId)).append(")");
                u = db.update("mediastore", values, newSelection.toString(),
                        selectionArgs);
                break;
            }
            // As with MEDIASTORE, the caller's selection alone decides the dirdb rows; an empty
            // one updates them all.
            case DIRDB: {
                u = db.update("dirdb", values, selection,
                        selectionArgs);
                break;
            }
            // Updates the dirdb row with this _id only, without notification.
            case DIRDB_ID: {
                String dirDBId = BesideContract.DirDBModelDB.getDirDBId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(dirDBId)).append(")");
                u = db.update("dirdb", values, newSelection.toString(),
                        selectionArgs);
                break;
            }
            // sendtype rows are chosen by the caller's selection alone, without notification.
            case SENDTYPE: {
                u = db.update("sendtype", values, selection,
                        selectionArgs);
                break;
            }
            // Updates the sendtype row with this _id only.
            case SENDTYPE_ID: {
                String sendTypeId = BesideContract.SendTypeDB.getSendTypeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(sendTypeId)).append(")");
                u = db.update("sendtype", values, newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Updates the current user's sendqueue rows matching the selection, then notifies
            // three URIs: the request URI and the ViewDynamicSendQueue and ViewTopicSendQueue
            // contract URIs.
            case SENDQUEUE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("sendqueue", values,
                        newSelection.toString(), selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                // These two calls and their twins in SENDQUEUE_ID are the only places in this
                // class that notify the view contract URIs; inserts into and deletes from
                // sendqueue notify only the request URI.
                getContext().getContentResolver().notifyChange(
                        BesideContract.ViewDynamicSendQueue.CONTENT_URI, null, false);
                getContext().getContentResolver().notifyChange(
                        BesideContract.ViewTopicSendQueue.CONTENT_URI, null, false);
                break;
            }
            // Updates one sendqueue row by _id within the current user, then sends the same three
            // notifications as the whole-table case.
            case SENDQUEUE_ID: {
                String sendQueueId = BesideContract.SendQueueDB.getSendQueueId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(sendQueueId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("sendqueue", values, newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                getContext().getContentResolver().notifyChange(
                        BesideContract.ViewDynamicSendQueue.CONTENT_URI, null, false);
                getContext().getContentResolver().notifyChange(
                        BesideContract.ViewTopicSendQueue.CONTENT_URI, null, false);
                break;
            }
            // Updates the current user's dynamic rows; this branch sends no notification.
            case DYNAMIC: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                                + Account.getUserId()).append(")");
                u = db.update("dynamic", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Key column broadid, as in query; no notification follows.
            case DYNAMIC_ID: {
                String dynamicId = BesideContract.DynamicDB.getDynamicId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("broadid = " + DatabaseUtils.sqlEscapeString(dynamicId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("dynamic", values, newSelection.toString(),
                        selectionArgs);
                break;
            }

            // Updates the current user's personal_info rows, without notification.
            case PERSONALINFO: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("personal_info", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Key column userid, as in query, so every row of this account with that userid is
            // updated.
            case PERSONALINFO_ID: {
                String personalinfoId = BesideContract.PersonalInforDB.getPersonalInfoId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("userid = " + DatabaseUtils.sqlEscapeString(personalinfoId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("personal_info", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Updates the current user's comment rows, without notification.
            case COMMENT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("comment", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Key column commentid, as in query.
            case COMMENT_ID: {
                String commentId = BesideContract.CommentDB.getCommentId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("commentid = " + DatabaseUtils.sqlEscapeString(commentId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("comment", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Updates the current user's comment_draft rows, without notification.
            case COMMENTDRAFT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("comment_draft", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Key column comment_id, as in query.
            case COMMENTDRAFT_ID: {
                String commentDraftId = BesideContract.CommentDraftDB.getCommentDraftId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("comment_id = " + DatabaseUtils.sqlEscapeString(commentDraftId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("comment_draft", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Updates the current user's attachment rows, without notification.
            case ATTACHMENT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("attachment", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Updates one attachment by _id within the current user.
            case ATTACHMENT_ID: {
                String attachmentId = BesideContract.AttachmentDB.getAttachmentId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(attachmentId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("attachment", values,
                        newSelection.toString(), selectionArgs);
                break;
            }
            // Updates the current user's person_list rows, without notification.
            case PERSON: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                u = db.update("person_list", values, newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Updates one person by _id within the current user.
            case PERSON_ID: {
                String personId = BesideContract.PersonDB.getPersonId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(personId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("person_list", values, newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Updates the current user's group_list rows, without notification.
            case GROUP: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                u = db.update("group_list", values, newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Updates one group by _id within the current user.
            case GROUP_ID: {
                String groupId = BesideContract.GroupDB.getGroupId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(groupId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("group_list", values, newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Updates the current user's vest rows and notifies the request URI.
            case VEST: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                u = db.update("vest", values, newSelection.toString(),
                        selectionArgs);

                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Updates one vest row by _id within the current user and notifies the request URI.
            case VEST_ID: {
                String vestId = BesideContract.VestDB.getVestId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(vestId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("vest", values, newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;

            }
            // Updates the current user's topic_type rows and notifies the request URI.
            case TOPICTYPE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("topic_type", values, newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Updates one topic type by _id within the current user, then notifies.
            case TOPICTYPE_ID: {
                String topicTypeId = BesideContract.TopicTypeDB.getTopicTypeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(topicTypeId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("topic_type", values, newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;

            }
            // Updates the current user's topic rows and notifies the request URI.
            case TOPIC: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                u = db.update("topic", values, newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Updates one topic by _id within the current user, then notifies.
            case TOPIC_ID: {
                String topicId = BesideContract.TopicDB.getTopicId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(topicId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.update("topic", values, newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Reached by NO_MATCH and by the codes update has no case for: DYNAMIC_SENDQUEUE,
            // TOPIC_SENDQUEUE, VISITORFAVOR, VISITORFAVOR_ID, FRIENDIMPRESS and FRIENDIMPRESS_ID.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Number of rows changed; 0 when nothing matched.
        return u;
    }
    /**
     * Returns the number of rows removed. Scoping mirrors query and update, but delete has cases
     * for visitor_favor and friend_impress in both forms; only the two view paths and NO_MATCH
     * throw.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase(DATABASE_PASSWORD);
        // The same wrapping as in query. Here it keeps a caller's OR from reaching past the user
        // condition and removing rows of other accounts.
        selection = TextUtils.isEmpty(selection) ? selection : "(" + selection + ")";
        int u = 0;
        final int match = sUriMatcher.match(uri);
        switch (match) {
            // Deletes the current user's notices matching the selection; with no selection, all of
            // that user's notices and no one else's.
            case NOTICE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                                + Account.getUserId()).append(")");
                u = db.delete("notice", newSelection.toString(),
                        selectionArgs);
                // Notifies the request URI whether or not any row was removed.
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Deletes at most the notice with this _id for the current user, then notifies.
            case NOTICE_ID: {
                String noticeId = BesideContract.NoticeDB.getNoticeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(noticeId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("notice", newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // A null or empty selection gives a DELETE with no WHERE and empties mediastore; no
            // notification follows.
            case MEDIASTORE: {
                u = db.delete("mediastore", selection, selectionArgs);
                break;
            }
            // Deletes by quoted _id only, with no user condition.
            case MEDIASTORE_ID: {
                String mediaStoreId = BesideContract.MediatStoreDB.getMediaStoreId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(mediaStoreId)).append(")");
                u = db.delete("mediastore", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // As with MEDIASTORE, an empty selection removes every dirdb row.
            case DIRDB: {
                u = db.delete("dirdb", selection, selectionArgs);
                break;
            }
            // Deletes the dirdb row with this _id only.
            case DIRDB_ID: {
                String dirDBId = BesideContract.DirDBModelDB.getDirDBId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(dirDBId)).append(")");
                u = db.delete("dirdb", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // As with MEDIASTORE, an empty selection removes every sendtype row.
            case SENDTYPE: {
                u = db.delete("sendtype", selection, selectionArgs);
                break;
            }
            // Deletes the sendtype row with this _id only.
            case SENDTYPE_ID: {
                String sendTypeId = BesideContract.SendTypeDB.getSendTypeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(sendTypeId)).append(")");
                u = db.delete("sendtype", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's sendqueue rows matching the selection.
            case SENDQUEUE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("sendqueue", newSelection.toString(),
                        selectionArgs);
                // Passes true for syncToNetwork, unlike the other notifyChange calls in this
                // class, and notifies only the request URI, not the two view URIs that update
                // notifies.
                getContext().getContentResolver().notifyChange(uri, null, true);
                break;
            }
            // Deletes one sendqueue row by _id within the current user.
            case SENDQUEUE_ID: {
                String sendQueueId = BesideContract.SendQueueDB.getSendQueueId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(sendQueueId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("sendqueue", newSelection.toString(),
                        selectionArgs);
                // Same syncToNetwork true as the whole-table sendqueue delete.
                getContext().getContentResolver().notifyChange(uri, null, true);
                break;
            }
            // Deletes the current user's dynamic rows matching the selection, without
            // notification.
            case DYNAMIC: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                                + Account.getUserId()).append(")");
                u = db.delete("dynamic", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Key column broadid, as in query and update, so each of this user's rows with that
            // broadid is removed.
            case DYNAMIC_ID: {
                String dynamicId = BesideContract.DynamicDB.getDynamicId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("broadid = " + DatabaseUtils.sqlEscapeString(dynamicId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("dynamic", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's personal_info rows, without notification.
            case PERSONALINFO: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("personal_info", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Key column userid, as in query and update.
            case PERSONALINFO_ID: {
                String personinforId = BesideContract.PersonalInforDB.getPersonalInfoId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("userid = " + DatabaseUtils.sqlEscapeString(personinforId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("personal_info", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's comment rows, without notification.
            case COMMENT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("comment", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Key column commentid, as in query and update.
            case COMMENT_ID: {
                String commentId = BesideContract.CommentDB.getCommentId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("commentid = " + DatabaseUtils.sqlEscapeString(commentId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("comment", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's comment_draft rows, without notification.
            case COMMENTDRAFT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("comment_draft", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Key column comment_id, as in query and update.
            case COMMENTDRAFT_ID: {
                String commentDraftId = BesideContract.CommentDraftDB.getCommentDraftId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("comment_id = " + DatabaseUtils.sqlEscapeString(commentDraftId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("comment_draft", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's attachment rows, without notification.
            case ATTACHMENT: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("attachment", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes one attachment by _id within the current user.
            case ATTACHMENT_ID: {
                String attachmentId = BesideContract.AttachmentDB.getAttachmentId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(attachmentId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("attachment", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's person_list rows, without notification.
            case PERSON: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("person_list", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes one person by _id within the current user.
            case PERSON_ID: {
                String personId = BesideContract.PersonDB.getPersonId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(personId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("person_list", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's group_list rows, without notification.
            case GROUP: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                u = db.delete("group_list", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes one group by _id within the current user.
            case GROUP_ID: {
                String groupId = BesideContract.GroupDB.getGroupId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(groupId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("group_list", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's vest rows; unlike update, the vest delete branches send
            // no notification.
            case VEST: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id = "
                        + Account.getUserId()).append(")");
                u = db.delete("vest", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes one vest row by _id within the current user, without notification.
            case VEST_ID: {
                String vestId = BesideContract.VestDB.getVestId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(vestId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("vest", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's topic_type rows; unlike update, no notification follows.
            case TOPICTYPE: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("topic_type", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes one topic type by _id within the current user.
            case TOPICTYPE_ID: {
                String topicTypeId = BesideContract.TopicTypeDB.getTopicTypeId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(topicTypeId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("topic_type", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's topic rows; unlike update, no notification follows.
            case TOPIC: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("topic", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes one topic by _id within the current user.
            case TOPIC_ID: {
                String topicId = BesideContract.TopicDB.getTopicId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(topicId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("topic", newSelection.toString(),
                        selectionArgs);
                break;
            }
            // Deletes the current user's visitor_favor rows matching the selection and notifies
            // the request URI.
            case VISITORFAVOR: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                // Logs the complete WHERE text, user id included, at info level before the delete
                // runs. The selectionArgs values are not part of the logged string.
                LogSystem.i(TAG,"-->> delete VISITORFAVOR condition="+newSelection.toString());
                u = db.delete("visitor_favor", newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // The segment, read by VisitorFavorDB.getVisitorFavorUserId, is compared with masterid
            // rather than _id, so one URI can remove several of the current user's rows that share
            // that masterid.
            case VISITORFAVOR_ID: {
                String visitorFavorId = BesideContract.VisitorFavorDB
                        .getVisitorFavorUserId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append("masterid = " + DatabaseUtils.sqlEscapeString(visitorFavorId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("visitor_favor", newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Deletes the current user's friend_impress rows matching the selection and notifies
            // the request URI.
            case FRIENDIMPRESS: {
                StringBuilder newSelection = null;
                if (TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder();
                } else {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                }
                newSelection.append("(").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("friend_impress", newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Deletes one friend_impress row by _id within the current user; the key comes from
            // FriendImpressDB.getFriendImpressIndexId.
            case FRIENDIMPRESS_ID: {
                String friendImpressId = BesideContract.FriendImpressDB
                        .getFriendImpressIndexId(uri);
                StringBuilder newSelection = null;
                if (!TextUtils.isEmpty(selection)) {
                    newSelection = new StringBuilder(selection);
                    newSelection.append(" AND ");
                } else {
                    newSelection = new StringBuilder();
                }
                newSelection.append("(").append(BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(friendImpressId)).append(")");
                newSelection.append(" AND (").append("login_user_id"
                        + " = " + Account.getUserId()).append(")");
                u = db.delete("friend_impress", newSelection.toString(),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Only NO_MATCH and the two view codes, DYNAMIC_SENDQUEUE and TOPIC_SENDQUEUE, reach
            // this branch.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Number of rows removed; 0 when nothing matched, including an id that belongs to another
        // account.
        return u;
    }
}
