/*
 * Pairs an int delay with a sid string; the no-argument constructor leaves the delay at 0 and sid
 * as the empty string instead of null, while the two-argument constructor stores whatever sid it
 * is given, null included.
 */
package com.soltetec.diskpanda.model;

public class SubtitleDelayRecord {
    private int delaySecond;
    private String sid = "";

    public SubtitleDelayRecord() {
    }

    public SubtitleDelayRecord(int delaySecond, String sid) {
        this.delaySecond = delaySecond;
        this.sid = sid;
    }

    public int getDelaySecond() {
        return delaySecond;
    }

    public void setDelaySecond(int delaySecond) {
        this.delaySecond = delaySecond;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
