/*
 * Opens or creates a database file named dbName plus ".db" at version 1 through SQLCipher's
 * OrmLite helper, and defines no schema or migration of its own.
 */
package com.obvalin.beside.provider;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class BesideDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final int DATABASE_VERSION = 1;

    private String mDatabaseName;

    public BesideDatabaseHelper(Context context, String dbName) {
        super(context, dbName + ".db", null, DATABASE_VERSION);
        mDatabaseName = dbName + ".db";
    }

    /**
     * Empty, so a newly created file gets no tables from this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
