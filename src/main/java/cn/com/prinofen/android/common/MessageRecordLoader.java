/*
 * Moves chat records from an older SQLite database file into RecordProxy. checkOldRecord tells
 * whether that database file exists. update reads every persistent row whose type begins with chat
 * and deserializes each blob with Java serialization. It turns each IMMessage into a Message,
 * saves it through RecordProxy under the row's type, and then deletes the old database file. Rows
 * holding other objects are skipped. An exception stops the loop and leaves the old file in place,
 * so a later update reads every row again.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.com.prinofen.android.controller.RecordProxy;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.javacore.v11.models.Message;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class MessageRecordLoader {

    public static final String COL_DATA = "data";

    public static final String COL_TYPE = "type";

    public static final String COL_DATA_ID = "data_id";

    public static final String TABLE_CONTACT = "contact";

    public static final String COL_ID = "_id";

    private static final String DB_NAME = "data.db";

    /**
     * onUpgrade is empty, so opening a file at an older version leaves its tables unchanged.
     */
    private static final int DB_VERSION = 4;

    private static final String TABLE_CACHE = "cache";

    private static final String TABLE_PERSISTENT = "persistent";

    private static final String AUTHORITY = "cn.com.prinofen";

    private static final String PARAMETER_NOTIFY = "notify";

    private Context mContext;

    private SQLiteOpenHelper mOpenHelper;
    
    
    private RecordProxy databaseHelper;

    public MessageRecordLoader(Context context) {
        mContext = context;
        // The helper opens the old file and creates it through onCreate if it is missing. Calling
        // update when no old file exists therefore leaves an empty file behind, and checkOldRecord
        // then reports true, so check first.
        mOpenHelper = new DatabaseHelper(context);
        databaseHelper = new RecordProxy(context);
    }

    private Cursor query() {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_PERSISTENT);
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Selects the type and data columns in that order, so getString(0) is the type and
        // getBlob(1) is the data. The pattern chat% matches types that begin with chat, and rows
        // are sorted by type in ascending order.
        Cursor cursor = qb.query(db, new String[] { COL_TYPE,
                COL_DATA }, COL_TYPE + " like ?",
                new String[]{"chat%"}, null, null, COL_TYPE + " ASC");
        return cursor;
    }
    public void update(String selfUri){
        Cursor cursor = query();
        // Nothing to move, so the cursor and helper are closed and the database file is kept.
        if(cursor == null || cursor.getCount() == 0) {
            if(cursor != null)
                cursor.close();
            mOpenHelper.close();
            return;
        }
        byte[] data;
        String type;
        ByteArrayInputStream bais;
        ObjectInputStream ois = null;
        Object objectO;
        try {
            while (cursor.moveToNext()) {
                data = cursor.getBlob(1);
                type = cursor.getString(0);
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                // Each blob must hold one Java-serialized object. A class that cannot be found or
                // a corrupt blob throws and ends the loop.
                objectO = ois.readObject();
                ois.close();
                bais.close();
                
                if(objectO == null)
                    continue;
                
                if(objectO instanceof IMMessage){
                    IMMessage msg = (IMMessage) objectO;
                    // Builds the Message from the chat time, body and show name, passing null and
                    // 0 for the other two arguments.
                    Message oldMsg = new Message(msg.getChatTime(), null, msg.getBody(), msg.getShowName(),0);
                    // save to DB
                    databaseHelper.put(selfUri, type, oldMsg);
                }
            }
            cursor.close();
            mOpenHelper.close();
            // The file is deleted only after every row has been handled, and the database is
            // closed first.
            mContext.deleteDatabase(DB_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            mOpenHelper.close();
            if(ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public boolean checkOldRecord(){
        String[] dblist = mContext.databaseList();
        boolean isHave = true;
        
        // A null or empty list means no old record exists.
        if(dblist == null || dblist.length == 0)
            isHave = false;
        else{
            int z = 0;
            for(z = 0; z < dblist.length; z++){
                // The loop stops at the first match, so z < dblist.length holds only when data.db
                // was found. If the name is absent, z ends equal to the length.
                if(dblist[z].equals(DB_NAME))
                    break;
            }
            isHave = z < dblist.length;
        }
        
        return isHave;

    }
    
    
    /**
     * Opens the old file and creates the cache and persistent tables when the file is missing.
     * Only the persistent table is queried here.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db
                    .execSQL("CREATE TABLE cache (_id INTEGER PRIMARY KEY autoincrement,"
                            + "data_id TEXT,"
                            + "type TEXT,"
                            + "data BLOB);");
            db
                    .execSQL("CREATE TABLE persistent (_id INTEGER PRIMARY KEY autoincrement,"
                            + "data_id TEXT,"
                            + "type TEXT,"
                            + "data BLOB);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
