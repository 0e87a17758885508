package cn.com.prinofen.connect.uni.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of the ConnectContentProvider and makes its Feed table.
 */
public class FeedDatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "uni_feeds.db";

	private static final int VERSION = 1;

	public FeedDatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + FeedContract.TABLE + " (Id INTEGER PRIMARY KEY, Published INTEGER,"
				+ " Catetory TEXT, Author BLOB, Source BLOB, CommentCount INTEGER,"
				+ " ForwardCount INTEGER, FavourCount INTEGER, lastFavourUserId INTEGER,"
				+ " Content BLOB, Summer BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + FeedContract.TABLE);
		onCreate(db);
	}
}
