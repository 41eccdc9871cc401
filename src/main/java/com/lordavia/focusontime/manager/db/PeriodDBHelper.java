/*
 * Stores focus periods in the period table of period.db: tag name, length in seconds and start
 * time as epoch milliseconds. Each method opens the database, does one operation and closes it
 * again. Both queries return the newest period first. renameTag and deleteTag are protected and
 * are called from TagInfoDBHelper in the same package, keeping period rows in line with tag
 * changes.
 */
package com.lordavia.focusontime.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordavia.focusontime.manager.model.DateUtils;
import com.lordavia.focusontime.manager.model.Period;

import java.util.ArrayList;
import java.util.Date;

public class PeriodDBHelper extends BaseDBHelper {

    /**
     * Static, so it is shared by all instances and set again by each create call.
     */
    protected static String dbName;

    /**
     * Each call builds a new helper on the same database file, at schema version 1.
     */
    public static PeriodDBHelper create(Context context) {
        dbName = "period.db";
        return new PeriodDBHelper(context, dbName, null, 1);
    }

    @Override
    protected String getCreateSql(){
        // Runs on every construction, because the base constructor calls getCreateSql, not only
        // when the table is created.
        Log.d("PeriodDBHelper", "创建数据库");
        return "create table period (" +
                "_id integer primary key autoincrement, " +
                "tag TEXT not null, " +
                "length INTEGER not null, " +
                "start_time INTEGER not null" +
                ");";
    }

    protected PeriodDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 将新的period保存到数据库
     * @param period
     */
    public void addPeriod(Period period){
        Log.d("PeriodDBHelper", "PeriodDBHelper" + period.toString());
        ContentValues values = new ContentValues();
        values.put("tag", period.getTag());
        values.put("length", period.getLength());
        // Stored as milliseconds, so ordering by start_time is numeric time order.
        values.put("start_time", DateUtils.toMillis(period.getStartTime()));
        SQLiteDatabase db = getWritableDatabase();
        db.insert("period", "_id", values);
        // Closed after each write; the next call opens it again.
        db.close();
    }

    /**
     * Columns are found by name, so the order of the requested columns does not matter.
     */
    private Period readPeriod(SQLiteDatabase db, Cursor cursor) {
        int tag_column = cursor.getColumnIndex("tag");
        int length_column = cursor.getColumnIndex("length");
        int time_column = cursor.getColumnIndex("start_time");

        String tag = cursor.getString(tag_column);
        int length = cursor.getInt(length_column);
        // Read with getLong, because epoch milliseconds exceed the int range.
        Date start_time = DateUtils.fromMillis(cursor.getLong(time_column));
        return new Period(tag, length, start_time);
    }

    /**
     * 获得所有已保存的时间段记录
     * @return
     */
    public ArrayList<Period> getAllPeriods(){
        String[] columns = new String[]{
                "tag",
                "length",
                "start_time"
        };
        SQLiteDatabase db = getReadableDatabase();
        // Sorted by start_time descending, newest first; no rows gives an empty list.
        Cursor cursor = db.query("period", columns, null, null, null, null, "start_time DESC");
        ArrayList<Period> list = new ArrayList<Period>();
        while(cursor.moveToNext()){
            list.add(readPeriod(db,cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 获得对应标签的所有时间段记录
     * @param tag
     * @return
     */
    public ArrayList<Period> getPeriodsByTag(String tag){
        String[] columns = new String[]{
                "tag",
                "length",
                "start_time"
        };
        String[] args = new String[]{tag};
        SQLiteDatabase db = getReadableDatabase();
        // Exact match on the tag, passed as a bound argument through the ? placeholder.
        Cursor cursor = db.query("period", columns, "tag = ? ",
                args, null, null, "start_time DESC");
        ArrayList<Period> list = new ArrayList<Period>();
        while(cursor.moveToNext()){
            list.add(readPeriod(db,cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 重命名标签
     * @param oldTag
     * @param newTag
     */
    protected void renameTag(String oldTag, String newTag) {
        // Changes every period row with the old tag; if none match, nothing changes.
        ContentValues values = new ContentValues();
        values.put("tag", newTag);
        String[] args = new String[]{oldTag};
        SQLiteDatabase db = getWritableDatabase();
        db.update("period", values, "tag = ?", args);
        db.close();
    }

    /**
     * 删除标签
     * @param tag
     */
    protected void deleteTag(String tag) {
        // Removes every period recorded under the tag.
        String[] args = new String[]{tag};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("period", "tag = ?", args);
        db.close();
    }
}
