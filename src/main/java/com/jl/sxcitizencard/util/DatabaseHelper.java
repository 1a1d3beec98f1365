/*
 * Owns the SQLite file that holds the app's five lookup tables and creates them on first open.
 * Each table has the same shape, a unique code column and a required name column. That lets
 * DateBaseAddUtils run one set of statements against any of them by table name. Calling
 * getWritableDatabase or getReadableDatabase triggers onCreate when the file does not yet exist.
 */
package com.jl.sxcitizencard.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String db_name = "SQLite_db.db";   //数据库名
    private static final String table_name1 = "zjlx";   //表名1
    private static final String table_name2 = "mz";   //表名2
    private static final String table_name3 = "gj";   //表名3
    private static final String table_name4 = "hzyh";   //表名4
    private static final String table_name5 = "lkyhwd";   //表名5
    /**
     * Passed to SQLiteOpenHelper as the schema version; onUpgrade runs only on a device whose
     * stored file has a lower version.
     */
    private static int NUMBER = 1;                  //数据库版本号
    /**
     * Static scratch string reused for each CREATE statement in onCreate.
     */
    private static String sql = null;
    public DatabaseHelper(Context context){
        super(context,db_name,null,NUMBER);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // code is the primary key, so inserting a code that already exists fails with a constraint
        // error.
        sql = "CREATE TABLE "+table_name2+"(" +
                "code        VARCHAR(50)        PRIMARY KEY ," +
                "name        VARCHAR(50)        NOT NULL)";
        db.execSQL(sql);
        Log.e("database", "mz表创建成功");

        sql = "CREATE TABLE "+table_name1+"(" +
                "code        VARCHAR(50)        PRIMARY KEY ," +
                "name        VARCHAR(50)        NOT NULL)";
        db.execSQL(sql);
        Log.e("database", "zjlx表创建成功");
        sql = "CREATE TABLE "+table_name3+"(" +
                "code        VARCHAR(50)        PRIMARY KEY ," +
                "name        VARCHAR(50)        NOT NULL)";
        db.execSQL(sql);
        Log.e("database", "gj表创建成功");
        sql = "CREATE TABLE "+table_name4+"(" +
                "code        VARCHAR(50)        PRIMARY KEY ," +
                "name        VARCHAR(50)        NOT NULL)";
        db.execSQL(sql);
        Log.e("database", "hzyh表创建成功");
        sql = "CREATE TABLE "+table_name5+"(" +
                "code        VARCHAR(50)        PRIMARY KEY ," +
                "name        VARCHAR(50)        NOT NULL)";
        db.execSQL(sql);
        Log.e("database", "lkyhwd表创建成功");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
        // Runs only when an existing file has a stored version below NUMBER.
        db.execSQL("ALTER TABLE students ADD sex VARCHAR(10)");
    }
}
