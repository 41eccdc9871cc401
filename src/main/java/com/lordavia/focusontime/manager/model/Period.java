/*
 * One finished focus session, holding its tag name, its length in seconds and its start time. The
 * two-argument constructor stamps the current time; the three-argument one takes a stored time, as
 * when reading from the database.
 */
package com.lordavia.focusontime.manager.model;

import java.util.Date;

/**
 * 工作时间段
 */
public class Period {
    private String tag;
    /**
     * Length is in seconds.
     */
    private int    length;
    private Date   startTime;

    public Period(String tag, int length) {
        this.tag = tag;
        this.length = length;
        // Stamped with the time of construction.
        this.startTime = DateUtils.now();
    }

    public Period(String tag, int length, Date startTime) {
        this.tag = tag;
        this.length = length;
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "PeriodPO{" +
                "tag='" + tag + '\'' +
                ", length=" + length +
                ", date=" + startTime +
                '}';
    }
}
