/*
 * Serializable settings and progress of one tag. The two constructors make the two modes: one sets
 * a cycle length and leaves the deadline null, the other sets a deadline and leaves the cycle at
 * 0. TagInfoDBHelper treats a cycle above 0 as cycle mode. The start date and current minutes are
 * filled in afterwards through their setters, the only setters the class has.
 */
package com.lordavia.focusontime.manager.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 标签信息，一个标签包括目标时长、当前时长、截止日期、动力
 */
public class Tag implements Serializable {

    private String tagName;

    /**
     * Both values are in minutes, as the getters state.
     */
    private int targetMinute = 0;
    private int currentMinute = 0;
    /* 结束时间 */
    private Date deadLine;
    /* 动力 */
    private int degree;
    /* 开始日期 */
    private Date startDate;
    /* 结束日期 */
    private int endDate;
    /* 周期模式下的长度 */
    private int cycle;

    /**
     * Cycle mode; the deadline stays null.
     */
    public Tag(String tagName, int targetMinute, int endDate,
               int cycle, int degree) {
        this.tagName = tagName;
        this.targetMinute = targetMinute;
        this.endDate = endDate;
        this.cycle = cycle;
        this.degree = degree;
    }

    /**
     * Deadline mode; the cycle stays 0, so the tag reads back in deadline mode.
     */
    public Tag(String tagName, int targetMinute, int endDate, Date deadLine, int degree) {
        this.tagName = tagName;
        this.targetMinute = targetMinute;
        this.endDate = endDate;
        this.deadLine = deadLine;
        this.degree = degree;
    }

    @Override
    public String toString() {
        return "Tag{" +
                "tagName='" + tagName + '\'' +
                ", targetMinute=" + targetMinute +
                ", currentMinute=" + currentMinute +
                ", start_date=" + startDate +
                ", end_date=" + endDate +
                ", deadLine=" + deadLine +
                ", degree=" + degree +
                ", cycle=" + cycle +
                '}';
    }

    /**
     * 设置标签开始日期
     *
     * @param start  开始日期
     */
    public void setStartDate(Date start) {
        // TagInfoDBHelper sets this from the stored start date when reading a tag.
        startDate = start;
    }

    /**
     * 获取标签的结束日期
     */
    public int getEndDate() {
        return endDate;
    }

    /**
     * 设置当前标签的时间（单位："分"）
     *
     * @param current 新的时间
     */
    public void setCurrentMinute(int current) {
        // TagInfoDBHelper sets this from the stored current minutes when reading a tag.
        currentMinute = current;
    }

    /**
     * 获得标签名
     *
     * @return 标签名
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 获取目标时长
     *
     * @return 时间（单位："分"）
     */
    public int getTargetMinute() {
        return targetMinute;
    }

    /**
     * 获得当前的时长
     *
     * @return 时长（单位："分"）
     */
    public int getCurrentMinute() {
        return currentMinute;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public int getDegree() {
        return degree;
    }

    public int getCycle(){return cycle;}

}
