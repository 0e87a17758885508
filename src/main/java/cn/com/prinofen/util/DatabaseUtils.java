/*
 * Provides helpers for the SQLCipher app database and read helpers that pass SQL to the app's
 * content provider. recreateTables and recreateTablesByUri take each table's CREATE statement from
 * sqlite_master through getTables2, then drop the table and rerun that statement, which empties
 * it. migrateDatabase brings an older database file up to the current schema, attaches it to the
 * encrypted database, copies it table by table, and deletes the old file only after every table
 * has been copied. DatabaseQueries builds a SELECT statement and sends it, with an optional notify
 * uri, to a dedicated provider uri.
 */
package cn.com.prinofen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.bean.Table;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.PrinofenDatabaseHelper;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class DatabaseUtils
{

    private static final String TAG = DatabaseUtils.class.getSimpleName();

    public static void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * 删除uri对应的表，并按原建表语句重建
     */
    public static void recreateTablesByUri(SQLiteDatabase db, Uri... uris) {
        // A uri's last path segment is taken as the table name; for example, a uri ending in
        // "/contact" recreates table contact. Null uris and empty segments are skipped.
        if (uris != null) {
            String tablename = null;
            List<String> list = new ArrayList<String>();
            for (Uri uri : uris) {
                if (uri != null) {
                    tablename = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(tablename)) {
                        list.add(tablename);
                    }
                }
            }

            recreateTables(db, list.toArray(new String[] {}));
        }
    }

    /** 按表删除,并按原建表语句重建 */
    public static void recreateTables(SQLiteDatabase db, String... tablenames) {
        if (tablenames != null) {
            // The table map is read once, before any table is dropped, so every recreate uses the
            // schema stored at that moment.
            Map<String, Table> m = getTables2(db);

            String t = null;
            Table table = null;
            String sql = null;
            for (String tablename : tablenames) {

                if (!TextUtils.isEmpty(tablename)) {
                    t = tablename.trim();
                    // The lookup is an exact, case-sensitive match on the stored tbl_name after
                    // trimming. Names not found in sqlite_master are ignored.
                    table = m.get(t);

                    if (table != null) {
                        sql = table.getSql();
                        if (!TextUtils.isEmpty(sql)) {
                            dropTable(db, t);
                            db.execSQL(sql);
                            // The entry is removed so a name passed twice is recreated only once;
                            // the second lookup finds nothing.
                            m.remove(t);
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns table name to CREATE statement for every table in the main schema. On a query error
     * it returns whatever was read before the error, possibly an empty map.
     */
    public static Map<String, Table> getTables2(SQLiteDatabase db) {
        final String SQL = "select tbl_name,sql from sqlite_master where type='table' order by name";

        Cursor cursor = null;
        Map<String, Table> m = new HashMap<String, Table>();
        try {
            cursor = db.rawQuery(SQL, null);
            if (cursor != null) {
                Table table = null;
                while (cursor.moveToNext()) {
                    table = new Table();
                    table.setName(cursor.getString(0));
                    table.setSql(cursor.getString(1));
                    m.put(table.getName(), table);
                }
            }
        }
        catch (Exception ex) {
            PrinofenLog.logException(TAG, "getTables()", ex);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return m;
    }

    /** 将旧的数据库fetion.db中的数据迁移到加密数据库，完成后删除旧库 */
    public static PrinofenDatabaseHelper migrateDatabase(Context context, PrinofenProvider prinofenProvider) {
        PrinofenDatabaseHelper helper = PrinofenDatabaseHelper.getInstance(prinofenProvider);
        // The encrypted target database is opened first and is the one that executes attach and
        // the copy statements.
        SQLiteDatabase db = helper.getWritableDatabase(PrinofenConfig.dbKey);
        String oldDatabasePath = context.getDatabasePath("prinofen.db").getPath();

        SQLiteDatabase old_db = null;

        Cursor cursor = null;
        boolean attached = false;
        boolean copied = false;

        try {
            old_db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("prinofen.db"), "", null, null);

            /** 先把旧库的表结构升级到当前版本 */
            helper.onUpgrade(old_db, old_db.getVersion(), 20);

            /** 附加旧库，逐表复制数据 */
            db.execSQL("attach '" + oldDatabasePath + "' as olderdb key '';");
            attached = true;
            // Lists the tables of the new (main) database. Each one is read from a same-named
            // table in olderdb, so a table missing from the old file throws and stops the loop
            // with copied still false.
            cursor = db.rawQuery("select name from sqlite_master where type='table'", null);

            String tableName = null;
            while (cursor.moveToNext()) {
                tableName = cursor.getString(0);
                // Internal bookkeeping tables are not copied.
                if ("android_metadata".equals(tableName) || "sqlite_sequence".equals(tableName)) {
                    continue;
                }
                else if (tableName.equals("contact")) {
                    // For these four tables the old columns are named explicitly and inserted by
                    // position, so the new table must take exactly these columns in this order.
                    // All other tables use select *, which needs identical column count and order
                    // in both files.
                    db.execSQL("insert into " + tableName
                            + " select _id,user_id,carrier_status,relation_status,permission,basic_service_status,last_online_status,local_name,impresa,is_blocked,nick_name,gender,region,birth_date,portrait_crc,sid"
                            + ",photo_path,sort_key,is_top,version"
                            + ",special_characters,mobile_no,uri,carrier,sms_online_status,english_chinese_order,contact_status,device_id"
                            + ",device_type,attention,device_caps,score_level,services,space,show,roaming_begin_id,roaming_end_id,last_msg_id,is_vip,ower_id,addto_homenet_status"
                            + ",carrier_region,chargesidstatus,bgImage from olderdb." + tableName);
                }
                else if (tableName.equals("game_app")) {
                    db.execSQL("insert into "
                            + tableName
                            + " select _id,app_id,app_name,app_type,owner,app_launch,app_descr,app_status,notice_type,init,subject_type,version,icons,images,"
                            + "players,playersnum,isNestSdk,desc,time,statisticsid,ower_id from olderdb." + tableName);
                }
                else if (tableName.equals("audios_message")) {
                    db.execSQL("insert into "
                            + tableName
                            + " select _id,msg_id,content,head_support_list,file_name,file_id,file_size,file_url,file_time,head_target_group_uri,file_bitrate,"
                            + "file_result,file_reason,file_pragma,ower_id from olderdb." + tableName);
                }
                else if (tableName.equals("pg_group")) {
                    db.execSQL("insert into "
                            + tableName
                            + " select _id ,uri ,name ,group_id ,display_title , identity ,group_nickename ,iic_name ,msg_receive_policy,"
                            + "sms_receive_policy ,version ,introduce ,bulletin ,hdp ,tpg ,group_type ,category ,group_rank ,portrait_crc ,max_rank ,searchable ,"
                            + "current_member_count ,memberlist_majorversion ,memberlist_minorversion ,limit_member_count ,join_approved_type ,get_group_portrait_hds ,"
                            + "set_group_portrait_hds ,enable_member_invited ,create_time ,destroy_time ,sort_key ,is_top,notify_status_code,special_characters,"
                            + "english_chinese_order ,identify_sort,roaming_begin_id,roaming_end_id,last_msg_id ,qr_url ,ower_id ,labels from olderdb." + tableName);
                }
                else {
                    db.execSQL("insert into " + tableName + " select * from olderdb." + tableName);
                }
            }
            // Reached only when every table copied. There is no transaction, so rows inserted
            // before a failure stay in the new database.
            copied = true;

        }
        catch (Exception ex) {
            PrinofenLog.logError(TAG, ex.toString());

            ex.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            if (attached) {
                // Detach runs only if attach succeeded, since detaching an unattached alias would
                // throw inside finally.
                db.execSQL("detach database olderdb;");
            }
            if (old_db != null && old_db.isOpen()) {
                old_db.close();
            }
        }

        // The old file is removed only once every table has been copied.
        File f = new File(oldDatabasePath);
        if (copied && f.exists()) {
            f.delete();
        }

        // The helper is returned even when migration failed; errors are logged only, and the old
        // file is then kept.
        return helper;
    }

    /** 数据库查询方法 */
    public static class DatabaseQueries
    {

        /**
         * Fixed path under the provider's base uri; queries sent here carry their SQL in the
         * projection array.
         */
        private final static Uri customQueryUri = Uri.withAppendedPath(ProviderUris.baseUri, "dbutil_customquery_custome_query");

        /** 执行一条自定义sql语句,selectionArgs为sql中的占位参数，uri为通知消息，可空 */
        public static Cursor queryCustomSql(Context context, String sql, String[] selectionArgs, Uri notifyUri) {
            // An empty or null statement is rejected before any provider call.
            if (TextUtils.isEmpty(sql)) {
                throw new RuntimeException("sql \u4e0d\u80fd\u4e3a\u7a7a");
            }
            ContentResolver resolver = context.getContentResolver();
            // The projection does not list columns: element 0 holds the SQL and element 1 holds
            // the notify uri string, or null when there is none. The placeholder values go as
            // selectionArgs.
            String[] projection = { sql, notifyUri == null ? null : notifyUri.toString() };
            return resolver.query(customQueryUri, projection, null, selectionArgs, null);
        }

        /** 对表做一次查询,方法的参数等效于&lt;sql&gt;select columns from table where where order by sortOrder&lt;/sql&gt;，
         * sortOrder以"{groupBy}"开头时花括号内为分组条件
         * @param notifyUri 通知数据集变化 */
        public static Cursor queryTable(Context context, String table, String[] columns, String where, String[] selectionArgs, String sortOrder,
                Uri notifyUri) {
            if (TextUtils.isEmpty(table)) {
                throw new RuntimeException("table \u4e0d\u80fd\u4e3a\u7a7a");
            }
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(where)) {
                buffer.append(where);
            }
            String groupby = null;
            // Example: sortOrder "{type}time desc" gives groupby "type" and sortOrder "time desc",
            // and "{type}null" gives a null order. A "{" with no "}" makes indexOf return -1, so
            // substring throws.
            if (sortOrder != null && sortOrder.startsWith("{")) {
                int index = sortOrder.indexOf("}");
                groupby = sortOrder.substring(1, index);
                sortOrder = sortOrder.substring(index + 1);
                if (sortOrder.equals("null")) {
                    sortOrder = null;
                }
            }
            // The parentheses keep a table argument that is a join expression intact inside the
            // FROM clause.
            String tables = "(" + table + ")";
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables(tables);
            // Builds the final SELECT text, which then goes through queryCustomSql with the same
            // selectionArgs bound to its placeholders.
            String sqlStr = sqLiteQueryBuilder.buildQuery(columns, where, selectionArgs, groupby, null, sortOrder, null);
            return queryCustomSql(context, sqlStr, selectionArgs, notifyUri);
        }
    }
}
