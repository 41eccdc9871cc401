package com.lordavia.focusontime.manager.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A serializable row of the task list: a tag's settings plus its row icon, the minutes spent and
 * the sessions completed in its period. The minutes spent have a setter but no getter, so they can
 * be written but not read back.
 */
public class TagStats implements Serializable {
    private String tag;
    private int spentMinutes;
    private int icon;
    /**
     * The minutes of one session and the planned count, as Tag keeps them.
     */
    private int targetMinute;
    private int endDate;
    private Date deadLine;
    private int completed;
    private int degree;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSpentMinutes(int spentMinutes) {
        this.spentMinutes = spentMinutes;
    }

    public int getIcon() {
        return icon;
    }
    public void setIcon(int icon) {
        this.icon = icon;
    }
    public int getTargetMinute() {
        return targetMinute;
    }
    public void setTargetMinute(int targetMinute) {
        this.targetMinute = targetMinute;
    }
    public int getEndDate() {
        return endDate;
    }
    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }
    public int getDegree() {
        return degree;
    }
    public void setDegree(int degree) {
        this.degree = degree;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Date deadLine) {
        this.deadLine = deadLine;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}
