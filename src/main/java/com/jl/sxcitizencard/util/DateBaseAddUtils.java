/*
 * Reads and writes code/name rows in one of the lookup tables created by DatabaseHelper, chosen by
 * the table name given to the constructor. Each method opens the database, runs one statement and
 * closes it before returning, so callers manage no connection between calls. The table name is
 * pasted into the SQL text, while codes and names are bound as parameters. The name must therefore
 * match one of the created tables, or the statement fails with no such table. The db and sql
 * fields are static and shared by every instance.
 */
package com.jl.sxcitizencard.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jl.sxcitizencard.bean.DataBean;

import java.util.List;

public class DateBaseAddUtils {
    private static SQLiteDatabase db;
    private static String sql;
    private String tab_name;
    private DatabaseHelper mytabopen;

    public DateBaseAddUtils(Context context, String tab_name) {
        mytabopen = null;
        mytabopen = new DatabaseHelper(context);
        this.tab_name = tab_name;
    }

    //新增数据
    public void save(DataBean bean) {
        db = mytabopen.getWritableDatabase();
        sql = "insert into "+tab_name+"(code,name) values(?,?)";
        db.execSQL(sql, new Object[] { bean.getCode(), bean.getName() });
        db.close();
    }

    //新增数据
    public void save(List<DataBean> list) {
        db = mytabopen.getWritableDatabase();
        // Each insert runs alone, with no transaction. A duplicate code throws on that row,
        // leaving the earlier rows stored and skipping the close below.
        for (DataBean bean: list) {
            sql = "insert into "+tab_name+"(code,name) values(?,?)";
            db.execSQL(sql, new Object[] { bean.getCode(), bean.getName() });
        }
        db.close();
        Log.e("database", tab_name + "添加大量数据");
    }

    //删除单条数据
    public void del(String code) {
        db = mytabopen.getWritableDatabase();
        sql = "delete from "+tab_name+" where code = ?";
        db.execSQL(sql, new Object[] { code });
        db.close();
    }

    //删除表内数据
    public void delALL() {
        db = mytabopen.getWritableDatabase();
        // SQLite has no TRUNCATE; DELETE without WHERE empties the table
        sql = "DELETE FROM "+tab_name;
        db.execSQL(sql);
        db.close();
    }

    //更新数据
    public void update(DataBean bean) {
        db = mytabopen.getWritableDatabase();
        // Matches by code and changes only the name; an unknown code updates nothing and raises no
        // error.
        sql = "update "+tab_name+" set name=? where code=?";
        db.execSQL(sql, new Object[] { bean.getName(),bean.getCode() });
        db.close();
    }

    //查找数据！
    public DataBean find(String name) {
        db = mytabopen.getReadableDatabase();
        // Names are not unique, so only the first matching row's code is returned; the method
        // returns null when no row matches.
        sql = "select * from "+tab_name+" where name=?";
        Cursor cursor = db.rawQuery(sql, new String[] { name });
        if (cursor.moveToFirst()) {
            String code = cursor.getString(cursor.getColumnIndex("code"));
            Log.e("database", tab_name + "查询到数据了");
            cursor.close();
            db.close();
            return new DataBean(code, name);
        }
        cursor.close();
        db.close();
        Log.e("database", tab_name + "没查询到数据");
        return null;
    }

    //查找数据！
    public DataBean findCode(String code) {
        db = mytabopen.getReadableDatabase();
        // code is the primary key, so at most one row can match.
        sql = "select * from "+tab_name+" where code=?";
        Cursor cursor = db.rawQuery(sql, new String[] { code });
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            Log.e("database", tab_name + "查询到数据了");
            cursor.close();
            db.close();
            return new DataBean(code, name);
        }
        cursor.close();
        db.close();
        Log.e("database", tab_name + "没查询到数据");
        return null;
    }

    //查找数据！
    public DataBean find(int index) {
        db = mytabopen.getReadableDatabase();
        sql = "select * from "+tab_name;
        Cursor cursor = db.rawQuery(sql, null);
        // move is relative to the first row, so index 0 returns the first row and index 2 the
        // third. A negative index, or one at or past the row count, leaves the cursor out of range
        // and getString throws.
        if (cursor.moveToFirst()) {
            cursor.move(index);
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            cursor.close();
            db.close();
            return new DataBean(code, name);
        }
        cursor.close();
        db.close();
        return null;
    }

    public long getCount() {
        db = mytabopen.getReadableDatabase();
        sql = "select count(*) from "+tab_name;
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) always yields exactly one row, so moveToFirst cannot miss; an empty table
        // returns 0.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }


}
