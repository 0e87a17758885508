/*
 * Stand-in for the SQLCipher flavour of OrmLite's OrmLiteSqliteOpenHelper, whose callbacks take
 * net.sqlcipher's SQLiteDatabase. It is a stand-in written here, in place of the class of the same
 * name in the served ormlite-android (which takes Android's SQLiteDatabase): it opens the database
 * through the SQLCipher stand-in and gives OrmLite the served AndroidConnectionSource over the
 * Android database underneath.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

    protected AndroidConnectionSource connectionSource;
    private boolean isOpen = true;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
            int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        connectionSource = new AndroidConnectionSource(getAndroidHelper());
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion);

    @Override
    public final void onCreate(SQLiteDatabase db) {
        DatabaseConnection conn = useDatabase(db);
        try {
            onCreate(db, connectionSource);
        } finally {
            release(conn);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseConnection conn = useDatabase(db);
        try {
            onUpgrade(db, connectionSource, oldVersion, newVersion);
        } finally {
            release(conn);
        }
    }

    /**
     * While the database is being created or upgraded, the connection source must use that very
     * database (asking the helper for it again would recurse), so it gets a special connection to it.
     * Returns that connection, or null when one was already in place.
     */
    private DatabaseConnection useDatabase(SQLiteDatabase db) {
        if (connectionSource.getSpecialConnection() != null) {
            return null;
        }
        DatabaseConnection conn = new AndroidDatabaseConnection(db.getAndroidDatabase(), true);
        try {
            connectionSource.saveSpecialConnection(conn);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save special connection", e);
        }
        return conn;
    }

    private void release(DatabaseConnection conn) {
        if (conn != null) {
            connectionSource.clearSpecialConnection(conn);
        }
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
        isOpen = false;
    }
}
