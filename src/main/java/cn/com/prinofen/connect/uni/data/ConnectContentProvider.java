/*
 * Exposes one SQLite table, Feed, through an Android ContentProvider, using a FeedDatabaseHelper
 * built in onCreate. Each operation asks the shared static UriMatcher for a code and acts only on
 * code 1. Writes go through getWritableDatabase and reads through getReadableDatabase. bulkInsert,
 * insert and delete notify the ContentResolver. Cursors from query register the request URI, so
 * those notifications can refresh them.
 */
package cn.com.prinofen.connect.uni.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

/**
 * Serves only the "feeds" path under authority cn.com.prinofen.connect.uni. "friends" matches code
 * 2, but every method below sends it to the default branch and throws IllegalArgumentException.
 */
public class ConnectContentProvider extends ContentProvider {
	
	private static UriMatcher uriMatcher;
	
	static {
		// -1 is UriMatcher.NO_MATCH, so a URI that fits neither pattern matches as -1 and reaches
		// each method's default branch.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("cn.com.prinofen.connect.uni", "feeds", 1);
		uriMatcher.addURI("cn.com.prinofen.connect.uni", "friends", 2);
	}

	private FeedDatabaseHelper dbHelper;
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] contentvalues) {
		//处理存储数据的插入
		SQLiteDatabase wdb=dbHelper.getWritableDatabase();
		// This check runs before URI matching, so an empty array sent to an unknown URI fails with
		// the ContentValues message, not "Unknown URI".
		if(contentvalues==null||contentvalues.length<=0){
            throw new IllegalArgumentException("ContentValues null or empty");
        }
		switch(uriMatcher.match(uri)){		//匹配URI
			case 1:
				//feed表，可以做批量插入
				wdb.beginTransaction();
				// n counts attempted inserts, so it equals contentvalues.length even when SQLite
				// returns -1 for a row.
				int n = 0;
				for (ContentValues contentValues : contentvalues) {
					wdb.insert("Feed", null, contentValues);
					n++;
				}
				// Marking the transaction successful before endTransaction makes all rows commit
				// together; without it endTransaction rolls the whole batch back.
				wdb.setTransactionSuccessful();
				wdb.endTransaction();
				// One notification goes out for the whole batch, after the commit.
				getContext().getContentResolver().notifyChange(uri, null);	
				return n;
			default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
	@Override
	public int delete(Uri uri, String s, String[] as) {
		//删除数据的处理
		SQLiteDatabase wdb=dbHelper.getWritableDatabase();
		int i;
		switch(uriMatcher.match(uri)){		//匹配URI
		case 1:
			// A null selection s makes SQLiteDatabase delete every row in Feed; the return value
			// is the number of rows removed.
			i=wdb.delete("Feed", s, as);	
			getContext().getContentResolver().notifyChange(uri, null);	
			return i;

		default:
            throw new IllegalArgumentException("Unknown URI " + uri);
		}	
	}

	@Override
	public String getType(Uri uri) {
		//获取当前URI返回类型
		switch(uriMatcher.match(uri)){		//匹配URI
			case 1:
				// A directory MIME type, since code 1 addresses the whole Feed collection and not
				// a single row.
				return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.cn.com.prinofen.connect.uni.feed";
			default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		//插入功能
		if(contentvalues==null){
			// Substituting empty values keeps the insert call from receiving null.
			contentvalues=new ContentValues();		//为null时使用空的ContentValues
		}
		SQLiteDatabase wdb=dbHelper.getWritableDatabase();
		switch(uriMatcher.match(uri)){			//匹配URI
			case 1:
				//feed表
				long feedRowId=wdb.insert("Feed", null, contentvalues);	
				// SQLiteDatabase.insert returns -1 on failure, which turns into the SQLException
				// below.
				if (feedRowId > 0) {
		            // Observers are notified on the new row's URI, built from
		            // FeedContract.CONTENT_URI plus the id, not on the request URI. For example,
		            // id 7 appends "/7".
		            Uri writeUri = ContentUris.withAppendedId(FeedContract.CONTENT_URI, feedRowId);
		            getContext().getContentResolver().notifyChange(writeUri, null);
		            return writeUri;
		        }
				throw new SQLException("Failed to insert row into " + uri);
			default:
		        throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		//创建数据库帮助类，返回一个Boolean值标识成功与否
		try {
			// If the helper constructor throws, onCreate returns false and dbHelper stays null for
			// every later call.
			dbHelper = new FeedDatabaseHelper(getContext());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		//返回对应的Cursor
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Log.i(getClass().toString(),uri.toString());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String orderBy;
		switch (uriMatcher.match(uri)) {
			case 1:
				//feed表
				qb.setTables("Feed");	
		        // The projection map translates or limits the column names callers may request.
		        qb.setProjectionMap(FeedContract.PROJECTION_MAP);
		        // The caller's sortOrder is not used; rows always come back by Id, highest first.
		        orderBy = "Id DESC";
				Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
				// Ties the cursor to the request URI, so notifyChange on that URI marks it as
				// changed.
				c.setNotificationUri(getContext().getContentResolver(),uri);
				return c;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String s,String[] as) {
		//更新数据
		SQLiteDatabase wdb=dbHelper.getWritableDatabase();
		switch(uriMatcher.match(uri)){			//匹配URI
		case 1:
			// Returns the number of rows SQLite changed.
			return wdb.update("Feed", contentvalues, s, as);
		default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
