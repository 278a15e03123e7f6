package com.baidu.hi.beepplugin.auth;

/**
 * One verify request from the host: the authId, title the third party's name, timestamp the request time in
 * milliseconds.
 */
public class BeepInfo {
    private String authId;
    private String title;
    /**
     * A long, because millisecond clock values far exceed the int limit of about 2.1 billion.
     */
    private long timestamp;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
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
