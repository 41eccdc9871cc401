/*
 * Base for SQLite helpers that each keep one table. A subclass supplies the create statement,
 * which runs when the database is first created. On a version upgrade the table is dropped, losing
 * its rows, and then created again.
 */
package com.lordavia.focusontime.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDBHelper extends SQLiteOpenHelper {

    /**
     * Captured in the constructor while the subclass constructor body has not yet run, so
     * getCreateSql must not rely on subclass instance fields.
     */
    protected String createSql;

    protected BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        createSql = getCreateSql();
    }

    protected abstract String getCreateSql();

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The table name is the third word of the create statement, e.g. "create table period (".
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+createSql.split(" ")[2]);
        // Recreates the table just dropped.
        onCreate(sqLiteDatabase);
    }
}
