/*
 * Stores Message records and per-type version strings in a local SQLite database behind the
 * FileAgent interface. RecordDatabaseHelper creates the record table, a version table, a view that
 * counts records per type and owner, and an index on type. Each other method gets a database from
 * that helper, runs one query or change and then closes it. Records are keyed by owner and data
 * type, and put replaces any record with the same time under that key, so storing a message again
 * does not duplicate it.
 */
package cn.com.prinofen.android.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.com.prinofen.javacore.v11.interfaces.FileAgent;
import cn.com.prinofen.javacore.v11.models.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordProxy implements FileAgent{
	private static final String DB_NAME = "recordData";
	private static final String TABLE_DATA = "recordTable";
	public static final String VIEW_DATA  = "type_view";
	private static final String TABLE_VERSION = "recordTableVersion";
	
	public static final String COL_ID = "_id";
	public static final String COL_DATA_ID = "data_id" ;
	public static final String COL_TYPE = "type";
	public static final String COL_OWNER = "owner" ;
	public static final String COL_TIME = "time";
	public static final String COL_SHOWNAME = "showname";
	public static final String COL_MTYPE = "mtype";
	public static final String COL_DATA = "data";
	public static final String COL_VERSION = "version";
	public static final String COL_SENDER_URI = "sender_uri";
	
	private WeakReference<Context> mContext;
	private SQLiteOpenHelper mOpenHelper;
	
	/**
	 * Schema version 1; an upgrade drops the tables and view and rebuilds them empty, discarding
	 * stored records and versions.
	 */
	public static class RecordDatabaseHelper extends SQLiteOpenHelper
    {
		private static final int DB_VERSION = 1;
        public RecordDatabaseHelper(Context context)
        {
            super(context, DB_NAME, null, DB_VERSION);
            
        }
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Column order matters: the get methods read by position (time 4, showname 5, mtype 6,
            // data 7, sender_uri 8), so adding or reordering columns breaks those reads.
            db.execSQL("CREATE TABLE recordTable (" + COL_ID + " INTEGER PRIMARY KEY autoincrement," +
            		COL_DATA_ID +" TEXT,"+
            		COL_TYPE + " TEXT,"+ 
            		COL_OWNER +" TEXT," +
            		COL_TIME + " INTEGER\t," +
            		COL_SHOWNAME + " TEXT," +
            		COL_MTYPE + " INTEGER,"+
            		COL_DATA + " TEXT , "+
            		COL_SENDER_URI + " TEXT );");
            db.execSQL("CREATE TABLE " + TABLE_VERSION+ "(_id INTEGER PRIMARY KEY autoincrement,"+
            		"type TEXT,"+
            		"version TEXT);");
            // getRowsNumber reads this view, whose counts column sits at position 2.
            db.execSQL("CREATE VIEW type_view AS select type , owner , count(*) as counts from "+TABLE_DATA+" group by type , owner");
            db.execSQL("CREATE INDEX [type_index] ON recordTable( type  ASC )");
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS recordTable");
            db.execSQL("DROP TABLE IF EXISTS recordTableVersion");
            db.execSQL("DROP VIEW IF EXISTS type_view");
            onCreate(db);
        }
    }
	
	public RecordProxy(Context context)
	{
		
		mOpenHelper= new RecordDatabaseHelper(context);
	}

	@Override
	public String getVersion(String owner, String dataType) {
		// Returns the version from the first row stored for dataType, or "0" when no row exists.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_VERSION);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor result = qb.query(db, new String[]{COL_VERSION},COL_TYPE+"=?",
				new String[]{dataType},null, null, null);
		String version;
		if(result==null||result.getCount()==0)
		{
			result.close();
			db.close();
			version="0";
		}else
		{
			result.moveToNext();
			version=result.getString(0);
			result.close();
		}
		
		return  version;
	}
	

	@Override
	public void setVersion(String owner, String dataType, String version) {
		SQLiteDatabase db= mOpenHelper.getWritableDatabase();
		// Deleting before inserting keeps at most one version row per type.
		db.delete(TABLE_VERSION ,COL_TYPE+"=?" ,new String[]{dataType});
		ContentValues value = new ContentValues();
		value.put(COL_TYPE, dataType);
		value.put(COL_VERSION, version);
		db.insert(TABLE_VERSION, null, value);
		db.close();
	}
	
	@Override
	public Message[] get(String owner, String dataType) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_DATA);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// No ORDER BY is given, so rows come back in whatever order SQLite yields.
		Cursor result = qb.query(db, null, COL_TYPE+"=? and "+COL_OWNER+"=? ",
				new String[]{dataType,owner}, null , null, null);
		Message[] data;
		if(result== null ||result.getCount() == 0) 
		{
			result.close();
			db.close();
			data= new Message[0];
		}
		else
		{
			// The array is sized to the row count, and each pass steps one row forward from before
			// the first row.
			data = new Message[result.getCount()];
			for(int i=0;i<data.length;i++)
			{
				result.moveToNext();
				long time =result.getLong(4);
				String dataStr=result.getString(7);
				String showName=result.getString(5);
				int mType= result.getInt(6);
				String senderUri = result.getString(8);
				data[i]= new Message(time,null,dataStr,showName,mType,null,senderUri);
			}
			result.close();
			db.close();
		} 
		
		return  data;
	}

	@Override
	public Message[] get(String owner, String dataType, int from, int count) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_DATA);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// data_id is a TEXT column, so the sort is string order; millisecond times with the same
		// number of digits still come newest first.
		Cursor result = qb.query(db, null, COL_TYPE+"=? and "+COL_OWNER+"=? ", new String[]{dataType,owner},
				null, null, COL_DATA_ID+" DESC");
		Message[] data;
		if(result==null || result.getCount()==0)
		{
			data= new Message[0];
			result.close();
			db.close();
		}else
		{
			// Starts at row from and takes up to count rows. With 10 rows, from 8 and count 5
			// gives two messages; a from past the end makes moveToPosition false and yields an
			// empty array.
			boolean hasRow=result.moveToPosition(from);
			ArrayList<Message> array=new ArrayList<Message>(count);
			for(int i=0;i<count && hasRow;i++,hasRow=result.moveToNext())
			{
				long time =result.getLong(4);
				String dataStr=result.getString(7);
				String showName=result.getString(5);
				int mType= result.getInt(6);
				String senderUri = result.getString(8);
				Message msg = new Message(time,null,dataStr,showName,mType,null,senderUri);
				array.add(msg);
			}
			result.close();
			db.close();
			return  array.toArray(new Message[0]);
		}

		return data;
	}

	@Override
	public int getRowsNumber(String owner, String dataType) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(VIEW_DATA);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor result = qb.query(db, null, COL_TYPE+"=? and "+COL_OWNER+"=? ", new String[]{dataType,owner}, null, null, null);
		int size=0;
		// The view has one row per type and owner pair; no such row gives 0.
		if(result!=null && result.moveToNext())
		{
			size = result.getInt(2);
		}
		result.close();
		db.close();
		return size;
	}
	@Override
	public void put(String owner, String dataType,Message data)
	{
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Removes any record with the same time, type and owner, so the insert below acts as a
		// replace.
		db.delete(TABLE_DATA, COL_DATA_ID+"=? AND "+ COL_TYPE+"=? and "+COL_OWNER+"=? ",
				new String[]{String.valueOf(data.getTime()), dataType,owner});
		ContentValues value = new ContentValues();
		value.put(COL_DATA_ID, String.valueOf(data.getTime()));
		value.put(COL_TYPE,dataType);
		value.put(COL_OWNER, owner);
		value.put(COL_TIME, data.getTime());
		value.put(COL_SHOWNAME, data.getShowName());
		value.put(COL_MTYPE, data.getType());
		value.put(COL_SENDER_URI, data.getSenderUri());
		// A String payload is stored as it is. Any other non-null payload is cast to String[], and
		// its first two elements are concatenated, skipping empty ones: {"", "b"} gives "b", and
		// {"a", "b"} gives "ab". A null payload leaves the data column unset.
		if(data.getObject() instanceof String)
		{
			value.put(COL_DATA, data.getObject().toString());
		}else
		{
			String strBodyText="";
			Object	obj = data.getObject();
			if(null != obj)
			{
				String[] broadCastNumList = (String[]) obj;
				if(broadCastNumList[0] != null && !broadCastNumList[0].equals(""))
				{
					strBodyText = broadCastNumList[0];
				}
				if(broadCastNumList[1] != null && !broadCastNumList[1].equals(""))
				{
					strBodyText = strBodyText + broadCastNumList[1];
				}
				value.put("data", strBodyText );
			}
		}
		db.insert(TABLE_DATA, null, value);
		db.close();
	}

	@Override
	public void put(String owner, String dataType, Message[] data) {
		// Each message goes through the single put, so the database is opened and closed once per
		// message.
		for(int i=0;i<data.length;i++)
		{
			put(owner, dataType,data[i]);
		}
	}

	@Override
	public void remove(String owner, String dataType) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		
		// Clears only the given type and owner; stored versions stay.
		db.delete(TABLE_DATA, COL_TYPE + "=? and "+COL_OWNER+"=? "
				, new String[]{dataType,owner});
		db.close();
	}

	@Override
	public void removeAllStarts(String owner, String[] aliasArray) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();	
		// Deletes every record row, whatever its owner or type; the version table is not touched.
		db.delete(TABLE_DATA, null, null);
		db.close();
	}

}
