/*
 * Stores tags in the tag_info table of tagInfo.db: name, target and current minutes, start and end
 * date, degree, and either a cycle length or a deadline. A tag with cycle above zero is in cycle
 * mode; otherwise its deadline applies, and readTag picks the Tag constructor by this rule. Rows
 * are matched by tag name. updateTag and deleteTag also rename or delete that tag's periods
 * through a new PeriodDBHelper, so the two databases stay in step.
 */
package com.lordavia.focusontime.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordavia.focusontime.manager.model.DateUtils;
import com.lordavia.focusontime.manager.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 管理和数据库的交互
 */
public class TagInfoDBHelper extends BaseDBHelper {
    /**
     * Kept for creating PeriodDBHelper; it is assigned after the base constructor, so it is not
     * yet set inside getCreateSql.
     */
    private Context context;
    protected static String dbName;

    public static TagInfoDBHelper create(Context context) {
        dbName = "tagInfo.db";
        return new TagInfoDBHelper(context, dbName, null, 1);
    }

    public TagInfoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    protected String getCreateSql() {
        Log.d("TagInfoDBHelper", "创建数据库");
        // target, end_date, deadLine and cycle may be NULL; the other columns are required.
        return "create table tag_info (" +
                "_id integer primary key autoincrement, " +
                "tag TEXT not null," +
                "target INTEGER," +
                "current INTEGER not null," +
                "start_date INTEGER not null," +
                "end_date INTEGER, " +
                "deadLine INTEGER," +
                "degree TEXT not null," +
                "cycle INTEGER " + ");";
    }

    /**
     * 添加新的标签
     *
     * @param tag
     */
    public void addTag(Tag tag) {
        ContentValues values = new ContentValues();
        values.put("tag", tag.getTagName());
        values.put("target", tag.getTargetMinute());
        values.put("current", tag.getCurrentMinute());
        // The start date comes from the clock at insert time, not from the Tag.
        values.put("start_date", System.currentTimeMillis());
        values.put("degree", tag.getDegree());
        // An end date of 0 means unset, and the column is left NULL.
        if (0 != tag.getEndDate())
            values.put("end_date", tag.getEndDate());
        // Only one mode is written: cycle when non-zero, otherwise the deadline, so a
        // deadline-mode Tag must carry a non-null deadline.
        if (0 != tag.getCycle()) {
            values.put("cycle", tag.getCycle());
        } else {
            values.put("deadLine", DateUtils.toMillis(tag.getDeadLine()));
        }
        Log.d("TagInfoDBHelper", tag.toString());
        SQLiteDatabase db = getWritableDatabase();
        db.insert("tag_info", "_id", values);
        db.close();
    }

    /**
     * 获取相应标签的信息
     *
     * @param tag
     * @return
     */
    public Tag getTag(String tag) {
        String[] columns = new String[]{
                "tag",
                "target",
                "current",
                "start_date",
                "end_date",
                "deadLine",
                "degree",
                "cycle",
        };
        String[] args = new String[]{tag};
        SQLiteDatabase db = getReadableDatabase();
        // If no row matches, null is returned; if several share the name, the first row read is
        // used.
        Cursor cursor = db.query("tag_info", columns, "tag=?", args, null, null, null);
        Tag tag1;
        if (cursor.moveToNext()) {
            tag1 = readTag(db, cursor);
        } else {
            tag1 = null;
        }
        cursor.close();
        db.close();
        return tag1;
    }

    /**
     * With cycle above 0 the deadline column is not read. For example, cycle 7 builds Tag(name,
     * target, endDate, 7, degree); cycle 0 or NULL builds the deadline form.
     */
    private Tag readTag(SQLiteDatabase db, Cursor cursor) {
        int tag_column = cursor.getColumnIndex("tag");
        int target_column = cursor.getColumnIndex("target");
        int current_column = cursor.getColumnIndex("current");
        int start_date_column = cursor.getColumnIndex("start_date");
        int end_date_column = cursor.getColumnIndex("end_date");
        int deadline_column = cursor.getColumnIndex("deadLine");
        int degree_column = cursor.getColumnIndex("degree");
        int cycle_column = cursor.getColumnIndex("cycle");

        String tag = cursor.getString(tag_column);
        int target_minute = cursor.getInt(target_column);
        int current_minute = cursor.getInt(current_column);
        int degree = cursor.getInt(degree_column);
        int cycle = cursor.getInt(cycle_column);
        int end_date = cursor.getInt(end_date_column);
        Date start_date = DateUtils.fromMillis(cursor.getLong(start_date_column));

        Tag tag_obj;
        if (cycle > 0) {
            tag_obj = new Tag(tag, target_minute, end_date, cycle, degree);
        } else {
            Date deadline = DateUtils.fromMillis(cursor.getLong(deadline_column));
            tag_obj = new Tag(tag, target_minute, end_date, deadline, degree);
        }
        // The start date and current minutes are set after construction, because neither
        // constructor takes them.
        tag_obj.setStartDate(start_date);
        tag_obj.setCurrentMinute(current_minute);
        return tag_obj;
    }

    /**
     * 更新标签信息时调用
     *
     * @param tag
     * @param minutes
     */
    public void addProgress(String tag, int minutes) {
        int current = getTag(tag).getCurrentMinute();
        ContentValues values = new ContentValues();
        values.put("current", current + minutes);
        String[] args = new String[]{tag};
        SQLiteDatabase db = getWritableDatabase();
        // Updates every row with this tag name.
        db.update("tag_info", values, "tag = ?", args);
        db.close();
    }

    /**
     * 获取所有的标签
     *
     * @return
     */
    public List<Tag> getAllTags() {
        String[] columns = new String[]{
                "tag",
                "target",
                "current",
                "start_date",
                "end_date",
                "deadLine",
                "degree",
                "cycle"
        };
        SQLiteDatabase db = getReadableDatabase();
        // No ORDER BY is given; an empty table gives an empty list.
        Cursor cursor = db.query("tag_info", columns, null, null, null, null, null);
        List<Tag> list = new ArrayList<Tag>();
        while (cursor.moveToNext()) {
            list.add(readTag(db, cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 更新标签
     *
     * @param oldTag 旧标签
     * @param newTag 新标签
     */
    public void updateTag(String oldTag, Tag newTag) {
        ContentValues values = new ContentValues();
        values.put("tag", newTag.getTagName());
        values.put("target", newTag.getTargetMinute());
        values.put("end_date", newTag.getEndDate());
        if (null != newTag.getDeadLine())
            values.put("deadLine", DateUtils.toMillis(newTag.getDeadLine()));
        values.put("degree", newTag.getDegree());
        values.put("cycle", newTag.getCycle());
        String[] args = new String[]{oldTag};
        SQLiteDatabase db = getWritableDatabase();
        db.update("tag_info", values, "tag = ?", args);
        db.close();
        // Runs after the tag database is closed, and only when the name changed; all period rows
        // under the old name take the new one.
        if (!oldTag.equals(newTag.getTagName()))  //如果改变了标签名就需要更新PeriodDB里的标签名
            PeriodDBHelper.create(context).renameTag(oldTag, newTag.getTagName());
    }

    /**
     * 删除标签
     *
     * @param tag
     */
    public void deleteTag(String tag) {
        // Deletes the tag row first, then every period recorded under the tag.
        String[] args = new String[]{tag};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tag_info", "tag = ?", args);
        db.close();
        PeriodDBHelper.create(context).deleteTag(tag);
    }
}
