/*
 * Stores byte blobs and per-type version strings in a local SQLite database through
 * SQLiteOpenHelper, behind the DataStorageAgent interface. Data rows are keyed by a type number
 * and a string id, and put deletes any row with the same pair before inserting, so put leaves one
 * blob per pair. A second table holds one version string per type, which setVersion replaces. Each
 * call asks the helper for a readable or writable database as it needs it, so the helper is the
 * only shared state.
 */
package cn.com.prinofen.android.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.com.prinofen.javacore.v11.interfaces.DataStorageAgent;

import java.lang.ref.WeakReference;

public class DataStorageProxy implements DataStorageAgent {

	public static final String COL_ID = "_id";
	public static final String COL_DATA_ID = "data_id";
	public static final String COL_TYPE = "type";
	public static final String COL_DATA = "data";
	public static final String COL_VERSION = "version";
	
	private WeakReference<Context> mContext;
	private SQLiteOpenHelper mOpenHelper;
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "prinofenData";
	private static final String TABLE_DATA = "prinofenTable";
	private static final String TABLE_VERSION = "prinofenTableVersion";
	
	public DataStorageProxy(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}
	
	
	/**
	 * Returns the blobs of every row with this type, in the order the query yields them, or a
	 * zero-length array when there are none.
	 */
	public byte[][] get(final int type){
		
		byte[][] data = null;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_DATA);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		
		// The type column is declared TEXT, so the filter binds the number in its string form:
		// type 3 matches the stored "3".
		Cursor cursor = qb.query(db, 
					new String[] { COL_DATA },
					COL_TYPE + "=?", 
					new String[] {
						String.valueOf(type)
						},
					null, 
					null, 
					null); 
		
		if (cursor == null || cursor.getCount() == 0){
			
			cursor.close();
			data = new byte[0][0];
			
		} else {
		
			// The cursor starts before the first row, so moveToNext runs before each getBlob, and
			// getCount sets how many rows are read.
			int size = cursor.getCount();
			data = new byte[size][];
			
			for (int i = 0; i < size; i++){
				
				cursor.moveToNext();
				data[i] = cursor.getBlob(0);
				
			}
			
			cursor.close();
			
		}
		
		return data;
	}

	
	/**
	 * Returns the stored version string for the type, or "0" when no row exists; only the first
	 * matching row is read.
	 */
	public String getVersion(final int type){
		
		
		String version = "0";

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_VERSION);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		
		Cursor cursor = qb.query(db,
				new String[] { COL_VERSION },
    			COL_TYPE +"=?", 
    			new String[]{ String.valueOf(type) },
    			null, 
    			null, 
    			null); 
		
		if (cursor == null || cursor.getCount() == 0){
			
			cursor.close();
			
		} else {
			
			cursor.moveToNext();
			version = cursor.getString(0);
			cursor.close();
		}
				
		return version;
		
	}
	
	/**
	 * The table has no unique constraint on id and type, so the delete before the insert is what
	 * keeps a single row per pair.
	 */
	public void put(final int type, final String id, final byte[] value){

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TABLE_DATA, 
				COL_DATA_ID + "=? AND " + COL_TYPE + "=?", 
				new String[] {
					id,
					String.valueOf(type)
				});
		ContentValues v = new ContentValues();
		v.put(COL_DATA_ID, id);
		v.put(COL_TYPE, type);
		v.put(COL_DATA, value);
		db.insert(TABLE_DATA, null, v);
		
	}

	
	/**
	 * Pairs ids[i] with value[i] and loops over value, so ids must be at least as long as value or
	 * an ArrayIndexOutOfBoundsException is thrown. Each pair gets its own delete and insert, with
	 * no transaction around the batch.
	 */
	public void put(final int type, final String[] ids, final byte[][] value){
		for (int i = 0; i < value.length; i++){
			put(type, ids[i], value[i]);
		}
	}

	
	/**
	 * Deletes every blob of this type but leaves its version row in place.
	 */
	public void remove(final int type){
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TABLE_DATA, COL_TYPE + "=?", new String[] {String.valueOf(type)});
		
	}

	
	public void remove(final int type, final String id){
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TABLE_DATA, 
				COL_DATA_ID + "=? AND " + COL_TYPE + "=?", 
				new String[] {
					id,
					String.valueOf(type)
				});
		
	}

	
	/**
	 * Empties both tables; the tables themselves remain.
	 */
	public void removeAll(){
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TABLE_DATA, null, null);
		db.delete(TABLE_VERSION, null, null);
		
	}

	
	/**
	 * Deleting before inserting keeps one version row per type.
	 */
	public void setVersion(final int type, String version){
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TABLE_VERSION, COL_TYPE + "=?", new String[] {String.valueOf(type)});
		
		ContentValues v = new ContentValues();
		v.put(COL_TYPE, type);
		v.put(COL_VERSION, version);
		db.insert(TABLE_VERSION, null, v);
		
	}

	
	public void close(){
		
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		
		/**
		 * Runs only when the database file is first created; both tables get an autoincrement _id,
		 * and type is stored as TEXT in both.
		 */
		public void onCreate(SQLiteDatabase db) {
			
			db.execSQL("CREATE TABLE " + TABLE_DATA + " (" +
	                COL_ID + " INTEGER PRIMARY KEY autoincrement," +
	                COL_DATA_ID + " TEXT," +
	                COL_TYPE + " TEXT," +
	                COL_DATA + " BLOB);");
			
			db.execSQL("CREATE TABLE " + TABLE_VERSION + "(" +
	                COL_ID + " INTEGER PRIMARY KEY autoincrement," +
	                COL_TYPE + " TEXT," +
	                COL_VERSION + " TEXT);");
			
		}

		
		/**
		 * Any version change drops both tables and recreates them, discarding every stored blob
		 * and version.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSION);
			onCreate(db);
		}
	}

}
