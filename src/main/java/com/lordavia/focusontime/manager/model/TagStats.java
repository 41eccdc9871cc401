package com.lordavia.focusontime.manager.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A serializable holder with the same fields as Tag, plus a plain int start date. The target has a
 * setter but no getter, so it can be written but not read back.
 */
public class TagStats implements Serializable {
    private String tag;
    private int target;
    private int current;
    /**
     * Start and end dates are plain ints here, while Tag keeps its start date as a Date.
     */
    private int startDate;
    private int endDate;
    private Date deadLine;
    private int cycle;
    private int degree;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getCurrent() {
        return current;
    }
    public void setCurrent(int current) {
        this.current = current;
    }
    public int getStartDate() {
        return startDate;
    }
    public void setStartDate(int startDate) {
        this.startDate = startDate;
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

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }
}
