/*
 * Creates and upgrades a local SQLite database of five tables (FavouriteContact, Capability,
 * Presence, MyInfo, CABContact) through Android's SQLiteOpenHelper. SQLiteOpenHelper calls
 * onCreate when the file is new and onUpgrade when its stored version is below DATABASE_VERSION.
 * One shared helper is kept in a static field: getInstance builds it on first use, and
 * clearInstance drops the reference so that the next getInstance builds a fresh one.
 */
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PrivateHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on existing files. onUpgrade has
     * branches only for stored versions below 2 and equal to 2, so a new version needs a matching
     * branch there.
     */
    private static final int DATABASE_VERSION = 3;

    // favourite contact
    private static final String CREATE_FAVOURITE_CONTACT_TBL = "CREATE TABLE FavouriteContact ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "ContactId INTEGER" + "); ";

    // capability
    private static final String CREATE_CAPABILITY_TBL = "CREATE TABLE Capability ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "sip_number TEXT, "
            + "iActiveStatus INTEGER, "
            + "iRCSType INTEGER, "
            + "iLastCheckTime LONG, " + "bIsSuptIm INTEGER, "
            + "bIsSuptFt INTEGER, " + "bIsSuptIs INTEGER, "
            + "bIsSuptVs INTEGER, " + "bIsSuptSp INTEGER, "
            + "bIsSuptDp INTEGER, " + "bIsSuptMt INTEGER, "
            + "bIsSuptCs INTEGER, " + "bIsSuptAc INTEGER, "
            + "bIsSuptVc INTEGER, " + "bIsSuptSms INTEGER, "
            + "bIsSuptLs INTEGER, " + "bIsSuptNab INTEGER, "
            + "bIsSuptPs INTEGER" + "); ";

    // register/reg number contact
    private static final String CREATE_PRESENCE_TBL = "CREATE TABLE Presence ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "sip_number TEXT, "
            + "relation INTEGER, "
            + "userType INTEGER, "
            + "sGroup TEXT, "
            + "ideviceType INTEGER, "
            + "autoDiscoveryFlag INTEGER, "
            + "iconPath TEXT, "
            + " iconEtag TEXT, "
            + " iconMD5 TEXT, "
            + " HDIconPath TEXT, "
            + " HDIconEtag TEXT, "
            + " nickName TEXT, "
            + " homePage TEXT, "
            + " socialNetwork TEXT, "
            + " note TEXT, "
            + " bRead INTEGER" + "); ";

    // my info
    private static final String CREATE_MYINFO_TBL = "CREATE TABLE MyInfo ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "sip_number TEXT, "
            + "iconPath TEXT, "
            + " iconEtag TEXT, "
            + " HDIconPath TEXT, "
            + " HDIconEtag TEXT, "
            + " nickName TEXT, "
            + " homePage TEXT, "
            + " socialNetwork TEXT, "
            + " note TEXT, "
            + " status INTEGER" + "); ";

    // cab contact
    private static final String CREATE_CAB_TBL = "CREATE TABLE CABContact ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "version INTEGER, "
            + "name TEXT, "
            + "contact_id LONG,"
            + "raw_contact_id LONG,"
            + "phones TEXT" + "); ";

    private static PrivateHelper instance = null;

    /**
     * Only the first call's context and dbName are used. Later calls return that same helper even
     * when given another name, until clearInstance resets the field.
     */
    public static PrivateHelper getInstance(Context context, String dbName) {
        if (null == instance) {
            instance = new PrivateHelper(context, dbName);
        }
        return instance;
    }

    public static void clearInstance(){
        instance = null;
    }

    private PrivateHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Runs the five CREATE TABLE statements in order. None of them uses IF NOT EXISTS, so running
     * this where one of the tables already exists makes execSQL throw. It therefore relies on an
     * empty database, as SQLiteOpenHelper supplies, or on onUpgrade having dropped the same tables
     * first.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FAVOURITE_CONTACT_TBL);
        db.execSQL(CREATE_CAPABILITY_TBL);
        db.execSQL(CREATE_PRESENCE_TBL);
        db.execSQL(CREATE_MYINFO_TBL);
        db.execSQL(CREATE_CAB_TBL);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A store below version 2 is rebuilt from nothing: every table and its rows are dropped,
        // then onCreate recreates them. A version 2 store keeps four tables and loses only the
        // CABContact rows, while that table is recreated from CREATE_CAB_TBL.
        if (oldVersion < 2) {
            // drop all tables
            db.execSQL("DROP TABLE IF EXISTS FavouriteContact");
            db.execSQL("DROP TABLE IF EXISTS Capability");
            db.execSQL("DROP TABLE IF EXISTS Presence");
            db.execSQL("DROP TABLE IF EXISTS MyInfo");
            db.execSQL("DROP TABLE IF EXISTS CABContact");
            onCreate(db);
        }else if(oldVersion == 2){
            db.execSQL("DROP TABLE IF EXISTS CABContact");
            db.execSQL(CREATE_CAB_TBL);
        }
    }
}
