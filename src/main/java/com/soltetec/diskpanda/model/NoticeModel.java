/*
 * Carries two int counters, one for user activity and one for share activity, through plain
 * getters and setters; both read as zero until a setter stores another value.
 */
package com.soltetec.diskpanda.model;

public class NoticeModel {

    private int user_activity_count;
    private int share_activity_count;

    public int getUser_activity_count() {
        return user_activity_count;
    }

    public void setUser_activity_count(int user_activity_count) {
        this.user_activity_count = user_activity_count;
    }

    public int getShare_activity_count() {
        return share_activity_count;
    }

    public void setShare_activity_count(int share_activity_count) {
        this.share_activity_count = share_activity_count;
    }
}
