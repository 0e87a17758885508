/*
 * Hands out the app's SQLite database from the shared ObvalinDatabaseHelper instance, readable or
 * writable depending on a numeric direction.
 */
package com.obvalin.sdk.imps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.sdk.imps.provider.ObvalinDatabaseHelper;

/**
 * 数据库工具类
 */
public class DatabaseUtil {

    /**
     * 升序
     */
    public static final String ORDER_BY_ASC = "asc";

    /**
     * 降序
     */
    public static final String ORDER_BY_DESC = "desc";

    private static final int READ = 1;
    private static final int WRITE = 2;

    /**
     * 取得一个数据库
     * @param context 上下文信息
     * @param direction 读取方式，1-读，其他-写
     * @return 相应的数据库
     */
    public static SQLiteDatabase getDatabase(Context context, int direction) {
        // Only READ (1) selects the readable database; WRITE (2) and any other value return the
        // writable one.
        return (direction == READ) ? ObvalinDatabaseHelper.getInstance(context).getReadableDatabase() : ObvalinDatabaseHelper.getInstance(context)
                .getWritableDatabase();
    }

}
