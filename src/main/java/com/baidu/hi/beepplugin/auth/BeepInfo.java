package com.baidu.hi.beepplugin.auth;

/**
 * One verify request from the host: summary carries the authId, title the third party's name, timestamp the
 * request time in milliseconds.
 */
public class BeepInfo {
    private String summary;
    private String title;
    private long timestamp;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
