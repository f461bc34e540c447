/*
 * One record of a day's single and total notice counts, read and changed only through plain
 * getters and setters.
 */
package com.fenberix.speed.data;

/**
 * One day's notice counts; day is DateUtils.getDay() of the day they were counted.
 */
public class NoticeRecordBean {
    private int day;
    private int singleNoticeCount;
    /**
     * Kept beside singleNoticeCount; no code here relates the two values or checks their range.
     */
    private int totalNoticeCount;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSingleNoticeCount() {
        return singleNoticeCount;
    }

    public void setSingleNoticeCount(int singleNoticeCount) {
        this.singleNoticeCount = singleNoticeCount;
    }

    public int getTotalNoticeCount() {
        return totalNoticeCount;
    }

    public void setTotalNoticeCount(int totalNoticeCount) {
        this.totalNoticeCount = totalNoticeCount;
    }
}
