/*
 * Parses a JSON array of authorization entries into a list of AuthEntry holders, one per element,
 * in array order.
 */
package com.baidu.bpit.beeplib.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AuthList {
    /**
     * getItems returns this list itself, so parse and callers add to and read the same object.
     */
    private List<AuthEntry> items = new ArrayList<>();

    public List<AuthEntry> getItems() {
        return items;
    }


    /**
     * Returns null, after printing the stack trace, if the text is not a JSON array or any element
     * is not an object. An empty array "[]" gives an empty list, not null. Missing string keys
     * come back from optString as empty strings, and a missing time comes back as 0.
     */
    public static AuthList parse(String json) {
        try {
            JSONArray array = new JSONArray(json);
            AuthList list = new AuthList();
            for (int i = 0; i < array.length(); i++) {
                AuthEntry item = new AuthEntry();
                item.setAuthId(array.getJSONObject(i).optString("authId"));
                item.setAction(array.getJSONObject(i).optString("action"));
                item.setAppName(array.getJSONObject(i).optString("appName"));
                item.setTime(array.getJSONObject(i).optLong("time", 0));
                list.getItems().add(item);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class AuthEntry {
        private String appName;
        private String authId;
        private String action;
        private long time;

        public void setAction(String action) {
            this.action = action;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAuthId() {
            return authId;
        }

        public void setAuthId(String authId) {
            this.authId = authId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
