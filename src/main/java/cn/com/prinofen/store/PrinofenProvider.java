package cn.com.prinofen.store;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DatabaseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's content provider (authority ProviderUris.AUTHORITY) over the encrypted prinofen2.db.
 * A URI names its table or view by its first path segment (see ProviderUris) and may carry a row
 * id as second segment. Rows of tables that have an ower_id column belong to the logged-in user:
 * queries, updates and deletes see only that user's rows, and an insert without ower_id gets it.
 * The user id comes from PrinofenConfig's sticky ACTION_SET_USER_ID broadcast.
 */
public class PrinofenProvider extends ContentProvider {

    public static final String ACTION_SET_USER_ID = "cn.com.prinofen.store.PrinofenProvider.ACTION_SET_USER_ID";
    public static final String EXTRA_USER_ID = "cn.com.prinofen.store.PrinofenProvider.EXTRA_USER_ID";

    private static final String TAG = "PrinofenProvider";
    private static final String OWNER_COLUMN = "ower_id";

    private PrinofenDatabaseHelper helper;
    private volatile int ownerId = -1;
    private final Map<String, Boolean> ownedTables = new HashMap<String, Boolean>();

    /**
     * Fills sort_key and special_characters of a contact row from the first of the given
     * columns that holds a value.
     */
    public static void applyDefaults(ContentValues values, String... columns) {
        SearchSortUtil.resetSortKeys(values, columns);
    }

    public static void prepareValues(ContentValues values, String... columns) {
        SearchSortUtil.resetSortKeys(values, columns);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context.getDatabasePath("prinofen.db").exists()) {
            // the old unencrypted database is copied over once and then deleted
            helper = DatabaseUtils.migrateDatabase(context, this);
        } else {
            helper = PrinofenDatabaseHelper.getInstance(this);
        }
        Intent sticky = AppReceivers.register(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ownerId = intent.getIntExtra(EXTRA_USER_ID, -1);
            }
        }, new IntentFilter(ACTION_SET_USER_ID));
        if (sticky != null) {
            ownerId = sticky.getIntExtra(EXTRA_USER_ID, -1);
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String table = uri.getPathSegments().get(0);
        return (uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + ProviderUris.AUTHORITY + "." + table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("dbutil_customquery_custome_query".equals(uri.getPathSegments().get(0))) {
            // DatabaseUtils.queryCustomSql: the SQL text first, the uri to watch (or null) second
            Cursor cursor = db().rawQuery(projection[0], selectionArgs);
            if (projection.length > 1 && projection[1] != null) {
                cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse(projection[1]));
            }
            return cursor;
        }
        String groupBy = null;
        if (sortOrder != null && sortOrder.startsWith("{")) {
            // "{contact_id,phone}name" groups by contact_id,phone and orders by name
            int index = sortOrder.indexOf('}');
            groupBy = sortOrder.substring(1, index);
            sortOrder = sortOrder.substring(index + 1);
        }
        Where where = new Where(uri, selection, selectionArgs);
        Cursor cursor = db().query(where.table, projection, where.selection, where.args, groupBy, null, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        Boolean notify = takeNotify(row);
        if (ownerId > 0 && isOwned(table) && !row.containsKey(OWNER_COLUMN)) {
            row.put(OWNER_COLUMN, ownerId);
        }
        long id = db().insert(table, null, row);
        if (id < 0) {
            PrinofenLog.warn(TAG, "insert failed, uri = " + uri);
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(Uri.withAppendedPath(ProviderUris.baseUri, table), id);
        if (notify == null || notify) {
            notifyChange(uri);
        }
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        ContentValues row = new ContentValues(values);
        Boolean notify = takeNotify(row);
        // callers update with the values that apply, which may be none (a text message's answer
        // has no picture status): nothing to write
        if (row.size() == 0) {
            return 0;
        }
        int count = db().update(where.table, row, where.selection, where.args);
        if (count > 0 && (notify == null || notify)) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Takes the callers' "SHOULD_NOTIFY_UI" out of the values (it is no column): false writes the
     * row without telling the observers.
     */
    private static Boolean takeNotify(ContentValues row) {
        Boolean notify = row.getAsBoolean("SHOULD_NOTIFY_UI");
        row.remove("SHOULD_NOTIFY_UI");
        return notify;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        int count = db().delete(where.table, where.selection, where.args);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Tells the observers of the uri, and those of the message view when one of its tables
     * changed. The receiving logic stores a conversation's new messages without telling anyone
     * and lets the conversation's row carry the notice, so a change of a recent conversation also
     * tells the observers of the messages (the open conversation's list).
     */
    private void notifyChange(Uri uri) {
        String table = uri.getPathSegments().get(0);
        getContext().getContentResolver().notifyChange(uri, null);
        if ("recent_conversation".equals(table)) {
            getContext().getContentResolver().notifyChange(ProviderUris.messageUri, null);
        }
        if ("recent_conversation".equals(table) || "message".equals(table) || "rich_text_message".equals(table)) {
            getContext().getContentResolver().notifyChange(ProviderUris.messageViewUri, null);
        }
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase(PrinofenConfig.dbKey);
    }

    /**
     * Whether the table (or view) has an ower_id column; looked up once per table.
     */
    private boolean isOwned(String table) {
        synchronized (ownedTables) {
            Boolean owned = ownedTables.get(table);
            if (owned == null) {
                owned = false;
                Cursor c = db().rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
                try {
                    int nameIndex = c.getColumnIndex("name");
                    while (c.moveToNext()) {
                        if (OWNER_COLUMN.equals(c.getString(nameIndex))) {
                            owned = true;
                            break;
                        }
                    }
                } finally {
                    c.close();
                }
                ownedTables.put(table, owned);
            }
            return owned;
        }
    }

    /**
     * The table, selection and arguments for a URI: the caller's selection, and _id and ower_id
     * conditions added as parameters.
     */
    private class Where {
        final String table;
        String selection;
        String[] args;

        Where(Uri uri, String selection, String[] selectionArgs) {
            List<String> segments = uri.getPathSegments();
            table = segments.get(0);
            this.selection = selection;
            this.args = selectionArgs;
            if (segments.size() > 1) {
                add("_id = ?", segments.get(1));
            }
            if (ownerId > 0 && isOwned(table)) {
                add(OWNER_COLUMN + " = ?", String.valueOf(ownerId));
            }
        }

        private void add(String condition, String arg) {
            selection = TextUtils.isEmpty(selection) ? condition : "(" + selection + ") AND " + condition;
            int n = args == null ? 0 : args.length;
            String[] all = new String[n + 1];
            if (n > 0) {
                System.arraycopy(args, 0, all, 0, n);
            }
            all[n] = arg;
            args = all;
        }
    }
}
