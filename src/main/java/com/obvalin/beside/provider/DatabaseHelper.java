/*
 * Opens the encrypted ORMLite database file "beside_orm.db" and keeps a single BroadCastNews table
 * in it. The table is created on first open. On upgrade it is dropped and rebuilt, which discards
 * stored rows. A static latch is created lazily by either callback and counted down when table
 * creation ends, whether or not it succeeded.
 */
package com.obvalin.beside.provider;

import android.content.Context;

import com.obvalin.beside.model.BroadCastNews;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.concurrent.CountDownLatch;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private String TAG = DatabaseHelper.class.getSimpleName();

	private static String sDatabaseName = "beside_orm";
	/**
	 * Database version, increase it when database schema changed.
	 */
	public static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		// The version passed is the literal 1 rather than DATABASE_VERSION, and onUpgrade runs
		// only when this argument increases.
		super(context, sDatabaseName + ".db",
				null, 1);
	}

	private static CountDownLatch latch = null;

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		if (latch == null) {
			latch = new CountDownLatch(1);
		}

		try {
			// uses the helper's own connection source, not the parameter
			TableUtils.createTable(this.connectionSource, BroadCastNews.class);
		} catch (Exception e) {
			// The error is swallowed, but the finally block still counts the latch down, so
			// waiters are released even on failure.
			return;

		} finally {
			latch.countDown();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if (latch == null) {
			latch = new CountDownLatch(1);
		}
		// drop table and just reconnect

		 try {
		 // With ignoreErrors set to true, a missing table does not throw, so a partial schema
		 // still reaches onCreate.
		 TableUtils.dropTable(connectionSource, BroadCastNews.class, true);
		 onCreate(database, connectionSource);

		 } catch (Exception e) {

		 }
	}

}
