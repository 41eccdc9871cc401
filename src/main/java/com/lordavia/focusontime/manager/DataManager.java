package com.lordavia.focusontime.manager;

import android.content.Context;

import com.lordavia.focusontime.manager.db.PeriodDBHelper;
import com.lordavia.focusontime.manager.db.TagInfoDBHelper;
import com.lordavia.focusontime.manager.model.Period;
import com.lordavia.focusontime.manager.model.Tag;

import java.util.List;

/**
 * 封装与数据库的交互
 */
public class DataManager {
    Context context;
    private PeriodDBHelper   periodHelper;
    private TagInfoDBHelper tagHelper;

    /**
     * The database helpers are created lazily on first use, so constructing this class opens no
     * database.
     */
    public DataManager(Context context) {
        this.context = context;
    }

    /**
     * 添加时间段记录到数据库
     *
     * @param period
     */
    public void addPeriod(Period period) {
        getPeriodHelper().addPeriod(period);
        // Each period is stored first and then counted toward its tag's progress.
        addTagMinutes(period.getTag(), period.getLength());
    }

    /**
     * 添加标签对应的工作时长
     *
     * @param tag
     * @param seconds
     */
    private void addTagMinutes(String tag, int seconds) {
        // Period lengths are seconds; integer division adds whole minutes, so 1500 s adds 25 to the
        // tag's current value.
        getTagHelper().addProgress(tag, seconds / 60);
    }

    /**
     * 获得标签信息
     *
     * @param tag
     * @return
     */
    public Tag getTag(String tag) {
        return getTagHelper().getTag(tag);
    }

    /**
     * 添加标签到数据库
     *
     * @param tag
     */
    public void addTag(Tag tag) {
        getTagHelper().addTag(tag);
    }

    /**
     * 从数据库删除标签
     *
     * @param tag
     */
    public void deleteTag(String tag) {
        getTagHelper().deleteTag(tag);
    }

    /**
     * 获得所有的标签
     *
     * @return
     */
    public List<Tag> getAllTags() {
        return getTagHelper().getAllTags();
    }

    /**
     * 获得所有的工作时间段信息
     *
     * @return
     */
    public List<Period> getAllPeriods() {
        return getPeriodHelper().getAllPeriods();
    }

    /**
     * 根据标签获得该标签所有工作时间段的信息
     *
     * @param tag
     * @return
     */
    public List<Period> getPeriodsByTag(String tag) {
        return getPeriodHelper().getPeriodsByTag(tag);
    }

    /**
     * 更新标签是信息
     *
     * @param oldTag
     * @param tag
     */
    public void updateTag(String oldTag, Tag tag) {
        getTagHelper().updateTag(oldTag, tag);
    }

    /**
     * 获得PeriodDBHelper，需要时重新创建
     *
     * @return
     */
    private PeriodDBHelper getPeriodHelper() {
        if (periodHelper == null)
            periodHelper = PeriodDBHelper.create(context);
        return periodHelper;
    }

    /**
     * 获得TagInfoDBHelper，需要时重新创建
     *
     * @return
     */
    private TagInfoDBHelper getTagHelper() {
        if (tagHelper == null)
            tagHelper = TagInfoDBHelper.create(context);
        return tagHelper;
    }

}
