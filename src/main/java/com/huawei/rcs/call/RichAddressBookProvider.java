/*
 * Serves three SQLite tables (eab_contacts, aggregation and eab_calllog) through an Android
 * content provider, where each table is reachable as a whole collection or as a single row by
 * numeric id. A static UriMatcher turns each incoming URI into one of six integer codes. Every
 * query, insert, update, delete and getType call switches on that code to pick the table and, for
 * id URIs, to restrict the statement to that _id. The nested DatabaseHelper creates the schema
 * and, whenever the stored version differs, drops and recreates it. setAuth swaps the authority
 * and rebuilds the matcher, so it has to run before URIs under the new authority are dispatched.
 * Writes notify the content resolver, and applyBatch runs a list of operations inside one database
 * transaction.
 */
package com.huawei.rcs.call;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Rich address book content provider
 * 
 */
public class RichAddressBookProvider extends ContentProvider {
    /**
     * Kept static and non-final so setAuth can replace it; the static initializer below registers
     * paths under this default value when the class loads.
     */
    private static String AUTHORITY = "com.huawei.rcs.eab";

    /**
     * @describe <b>setAuth</b> <br>
     *           <em>Description: change provider auth</em>
     * @param auth
     *            to be set
     */
    public static void setAuth(String auth) {
        // AUTHORITY_URI is rebuilt here as well, because its field initializer ran only once, at
        // class load, with the default authority.
        RichAddressBookProvider.AUTHORITY = auth;
        RichAddressBookProvider.AUTHORITY_URI = Uri.parse("content://"
                + RichAddressBookProvider.AUTHORITY);
        // A new matcher replaces the old one instead of extending it, so URIs under the previous
        // authority stop matching. They then reach the default branches: IllegalArgumentException
        // in delete, query, update and getType, and SQLException in insert.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "eab", CONTACTS);
        uriMatcher.addURI(AUTHORITY, "eab/#", CONTACT_ID);
        uriMatcher.addURI(AUTHORITY, "aggregation", AGGREGATIONS);
        uriMatcher.addURI(AUTHORITY, "aggregation/#", AGGREGATION_ID);
        uriMatcher.addURI(AUTHORITY, "calllog", CALLLOGS);
        uriMatcher.addURI(AUTHORITY, "calllog/#", CALLLOG_ID);
    }

    /**
     * The provider authority URI
     */
    public static Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Database table
     */
    public static final String AGGREGATION_TABLE = "aggregation";

    /**
     * Database table
     */
    public static final String CALLLOG_TABLE = "eab_calllog";

    /**
     * Database table
     */
    public static final String EAB_TABLE = "eab_contacts";

    /**
     * URI identifier
     */
    private static final int CONTACTS = 1;

    /**
     * URI identifier
     */
    private static final int CONTACT_ID = 2;

    /**
     * URI identifier
     */
    private static final int AGGREGATIONS = 3;

    /**
     * URI identifier
     */
    private static final int AGGREGATION_ID = 4;

    /**
     * URI identifier
     */
    private static final int CALLLOGS = 5;

    /**
     * URI identifier
     */
    private static final int CALLLOG_ID = 6;

    /**
     * UriMatcher
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Create content URI matching table
        uriMatcher.addURI(AUTHORITY, "eab", CONTACTS);
        // The "#" wildcard matches only a numeric segment, so "eab/12" maps to CONTACT_ID while
        // "eab/abc" gives NO_MATCH.
        uriMatcher.addURI(AUTHORITY, "eab/#", CONTACT_ID);
        uriMatcher.addURI(AUTHORITY, "aggregation", AGGREGATIONS);
        uriMatcher.addURI(AUTHORITY, "aggregation/#", AGGREGATION_ID);
        uriMatcher.addURI(AUTHORITY, "calllog", CALLLOGS);
        uriMatcher.addURI(AUTHORITY, "calllog/#", CALLLOG_ID);
    }

    /**
     * The database helper
     */
    private DatabaseHelper openHelper;

    /**
     * The logger
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Database creation helper
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Database name
         */
        private static final String DATABASE_NAME = "eab.db";

        /**
         * Database version
         */
        private static final int DATABASE_VERSION = 11;

        /**
         * Constructor
         * 
         * @param context
         */
        public DatabaseHelper(Context context) {
            // The null factory means default cursors. Raising the version number makes the next
            // open call onUpgrade, which discards all stored rows.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDb(db);
        }

        /**
         * The old and new version numbers are not consulted; any version change wipes the data and
         * rebuilds the empty schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Delete all tables
            Cursor allTablesCursor = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
            // Names are matched by prefix, so a table such as "eab_contacts_tmp" is dropped too.
            // No name can start with two of the three prefixes, so each table gets at most one
            // DROP.
            while (allTablesCursor.moveToNext()) {
                String tableName = allTablesCursor.getString(0);
                if (tableName.startsWith(EAB_TABLE)) {
                    db.execSQL("DROP TABLE " + tableName);
                }
                if (tableName.startsWith(AGGREGATION_TABLE)) {
                    db.execSQL("DROP TABLE " + tableName);
                }
                if (tableName.startsWith(CALLLOG_TABLE)) {
                    db.execSQL("DROP TABLE " + tableName);
                }
            }
            allTablesCursor.close();

            // Recreates the schema only after every matching table has been dropped, so the new
            // tables start empty with fresh autoincrement ids.
            createDb(db);
        }

        /**
         * IF NOT EXISTS lets this run on a database where some of the tables are already present
         * without raising an error. That covers tables left behind by onUpgrade's prefix filter.
         */
        private void createDb(SQLiteDatabase db) {
            // Create table
            db.execSQL("CREATE TABLE IF NOT EXISTS " + EAB_TABLE
                    + " (_id integer primary key autoincrement, "
                    + "contact_number" + " TEXT, "
                    + "presence_sharing_status" + " TEXT, "
                    + "timestamp" + " long)");
            // Create table
            db.execSQL("CREATE TABLE IF NOT EXISTS " + AGGREGATION_TABLE
                    + " (_id integer primary key autoincrement, "
                    + "rcs_number" + " TEXT, "
                    + "raw_contact_id" + " long, "
                    + "rcs_raw_contact_id" + " long)");
            // Create table
            db.execSQL("CREATE TABLE IF NOT EXISTS " + CALLLOG_TABLE
                    + " (_id integer primary key autoincrement, "
                    + "contact_number" + " TEXT, "
                    + "calls_id" + " TEXT, " + "type" + " TEXT)");
        }
    }

    @Override
    public boolean onCreate() {
        // Create the database helper
        openHelper = new DatabaseHelper(getContext());
        // Only the helper is built here; the database file is opened or created on the first
        // getWritableDatabase call in a CRUD method.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Open database connection
        SQLiteDatabase database = openHelper.getWritableDatabase();
        int rows = 0;
        // Collection codes pass the caller's selection straight through, while id codes add an _id
        // condition.
        switch (uriMatcher.match(uri)) {
        case CONTACTS:
            // Delete all contacts in database
            rows = database.delete(EAB_TABLE, selection, selectionArgs);
            break;

        case CONTACT_ID:
            // Delete a given contact in database
            String id1 = uri.getPathSegments().get(1);
            // Path segment 1 is the row id, so "eab/7" yields "7". A non-empty selection is ANDed
            // in parentheses: selection "contact_number=?" becomes "_id=7 AND (contact_number=?)",
            // while a null or empty selection leaves just "_id=7".
            rows = database.delete(EAB_TABLE, "_id=" + id1
                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : ""),
                    selectionArgs);
            break;
        case AGGREGATIONS:
            // Delete all aggregations in database
            rows = database.delete(AGGREGATION_TABLE, selection, selectionArgs);
            break;

        case AGGREGATION_ID:
            // Delete a given aggregation in database
            String id2 = uri.getPathSegments().get(1);
            rows = database.delete(AGGREGATION_TABLE, "_id=" + id2
                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : ""),
                    selectionArgs);
            break;

        case CALLLOGS:
            // Delete all calllog in database
            rows = database.delete(CALLLOG_TABLE, selection, selectionArgs);
            break;

        case CALLLOG_ID:
            // Delete a given log in database
            String id3 = uri.getPathSegments().get(1);
            rows = database.delete(CALLLOG_TABLE, "_id=" + id3
                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : ""),
                    selectionArgs);
            break;

        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Notify the content resolver
        getContext().getContentResolver().notifyChange(uri, null);
        // The change notification above is sent even when no row matched and rows is 0.
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // The dir type marks a collection URI and the item type a single row, following Android's
        // cursor MIME convention.
        switch (uriMatcher.match(uri)) {
        case CONTACTS:
            return "vnd.android.cursor.dir/com.huawei.rcs.eab";

        case CONTACT_ID:
            return "vnd.android.cursor.item/com.huawei.rcs.eab";

        case AGGREGATIONS:
            return "vnd.android.cursor.dir/com.huawei.rcs.aggregation";

        case AGGREGATION_ID:
            return "vnd.android.cursor.item/com.huawei.rcs.aggregation";

        case CALLLOGS:
            return "vnd.android.cursor.dir/com.huawei.rcs.calllog";

        case CALLLOG_ID:
            return "vnd.android.cursor.item/com.huawei.rcs.calllog";

        default:
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Open database connection
        SQLiteDatabase database = openHelper.getWritableDatabase();
        long rowID;
        Uri uriResult;

        // Insert values into database
        switch (uriMatcher.match(uri)) {
        // An id URI is treated like its collection URI here, so any id in the incoming path is
        // ignored and the database assigns the new _id.
        case CONTACTS:
        case CONTACT_ID:
            // Insert database
            rowID = database.insert(EAB_TABLE, null, values);
            // SQLiteDatabase.insert returns -1 on failure. Failure skips the return, breaks out of
            // the switch and ends at the SQLException below.
            if (rowID > 0) {
                // The result URI is built from that data class's CONTENT_URI, not from the
                // incoming uri; for new row 5 it is that URI with "/5" appended. The notification
                // goes to this row URI.
                uriResult = ContentUris.withAppendedId(RichAddressBookData.CONTENT_URI, rowID);
                getContext().getContentResolver().notifyChange(uriResult, null);
                return uriResult;
            }
            break;
        case AGGREGATIONS:
        case AGGREGATION_ID:
            // Insert database
            rowID = database.insert(AGGREGATION_TABLE, null, values);
            if (rowID > 0) {
                uriResult = ContentUris.withAppendedId(AggregationData.CONTENT_URI, rowID);
                getContext().getContentResolver().notifyChange(uriResult, null);
                return uriResult;
            }
            break;

        case CALLLOGS:
        case CALLLOG_ID:
            // Insert database
            rowID = database.insert(CALLLOG_TABLE, null, values);
            if (rowID > 0) {
                uriResult = ContentUris.withAppendedId(RichCalllogData.CONTENT_URI, rowID);
                getContext().getContentResolver().notifyChange(uriResult, null);
                return uriResult;
            }
            break;

        default:
            break;
        }
        // Reached both when the insert failed and when the URI matched no code.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Build the query
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case CONTACTS:
            builder.setTables(EAB_TABLE);
            // The default order applies only when the caller passes a null or empty sortOrder; an
            // explicit order is used as given.
            if (TextUtils.isEmpty(sortOrder)) {
                // Default sort by contact number
                sortOrder = "contact_number";
            }
            break;
        case CONTACT_ID:
            // Query a sepecific contact
            builder.setTables(EAB_TABLE);
            // SQLiteQueryBuilder combines this appended _id condition with the caller's selection,
            // so an id query returns at most that one row.
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            if (TextUtils.isEmpty(sortOrder)) {
                // Default sort by contact number
                sortOrder = "contact_number";
            }
            break;
        case AGGREGATIONS:
            // Query on aggregation
            builder.setTables(AGGREGATION_TABLE);
            if (TextUtils.isEmpty(sortOrder)) {
                // Default sort by rcs number
                sortOrder = "rcs_number";
            }
            break;

        case AGGREGATION_ID:
            // Query a sepecific aggregation
            builder.setTables(AGGREGATION_TABLE);
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            if (TextUtils.isEmpty(sortOrder)) {
                // Default sort by rcs number
                sortOrder = "rcs_number";
            }
            break;

        case CALLLOGS:
            // Query on callLogs
            builder.setTables(CALLLOG_TABLE);
            if (TextUtils.isEmpty(sortOrder)) {
                // Default sort by contact number
                sortOrder = "contact_number";
            }
            break;

        case CALLLOG_ID:
            // Query a sepecific call log
            builder.setTables(CALLLOG_TABLE);
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            if (TextUtils.isEmpty(sortOrder)) {
                // Default sort by contact number
                sortOrder = "contact_number";
            }
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Query the database
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor cursor = builder.query(database, projection, selection, selectionArgs, null, null,
                sortOrder);
        // Registering the request URI lets observers of this cursor be told when insert, update or
        // delete later call notifyChange on a matching URI.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update database
        SQLiteDatabase database = openHelper.getWritableDatabase();
        int rows = 0;
        switch (uriMatcher.match(uri)) {
        case CONTACTS:
            // Update all contacts in database
            rows = database.update(EAB_TABLE, values, selection, selectionArgs);
            break;
        case CONTACT_ID:
            // Update a given contact in database
            String id1 = uri.getPathSegments().get(1);
            // Builds the id-restricted clause the same way as delete: "_id=<id>", plus " AND
            // (selection)" when a selection is given.
            rows = database.update(EAB_TABLE, values, "_id=" + id1
                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : ""),
                    selectionArgs);
            break;

        case AGGREGATIONS:
            // Update all aggregatons in database
            rows = database.update(AGGREGATION_TABLE, values, selection, selectionArgs);
            break;

        case AGGREGATION_ID:
            // Update a given aggregation in database
            String id2 = uri.getPathSegments().get(1);
            rows = database.update(AGGREGATION_TABLE, values, "_id=" + id2
                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : ""),
                    selectionArgs);
            break;

        case CALLLOGS:
            // Update all callLogs in database
            rows = database.update(CALLLOG_TABLE, values, selection, selectionArgs);
            break;

        case CALLLOG_ID:
            // Update a given call log in database
            String id3 = uri.getPathSegments().get(1);
            rows = database.update(CALLLOG_TABLE, values, "_id=" + id3
                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : ""),
                    selectionArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notify the content resolver
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only a single contact URI may be opened as a file
        if (uriMatcher.match(uri) != CONTACT_ID) {
            // Collection URIs and unmatched URIs are both rejected, so openFileHelper only ever
            // receives a single-contact URI.
            throw new IllegalArgumentException("URI not supported for directories");
        }
        try {
            // openFileHelper resolves the file by querying this provider with the same URI, so it
            // depends on query's CONTACT_ID branch.
            return openFileHelper(uri, mode);
        } catch (FileNotFoundException e) {
            if (logger.isActivated()) {
                logger.error("File not found exception", e);
            }
            // The original exception is logged only when the logger is activated; the caller
            // receives a new FileNotFoundException without the original message.
            throw new FileNotFoundException();
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Open a database transaction
        SQLiteDatabase database = openHelper.getWritableDatabase();
        // Each operation's insert, update or delete asks the same helper for the writable
        // database, so all of them run inside this transaction. If any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every change made in
        // the batch.
        database.beginTransaction();
        try {
            // Apply batch
            ContentProviderResult[] results = super.applyBatch(operations);
            // Set transaction successful
            database.setTransactionSuccessful();
            // Results are returned only after the transaction is marked successful; the commit
            // itself happens in the finally block.
            return results;
        } finally {
            // End of transaction
            database.endTransaction();
        }
    }
}
