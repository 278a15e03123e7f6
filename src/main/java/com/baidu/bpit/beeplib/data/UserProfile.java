/*
 * Holds a user's identity, gesture, URL data and per-app key records. It converts them between
 * three forms: the native BIBPUserInfo of the beepjni layer, a JSON text, and this Java object.
 * fromNativeUserInfo also reads the profile BeepInnerManager currently holds, so a native sign
 * count lower than the stored count for the same appId is replaced. The records list starts null
 * and must be filled, through fromJson, fromNativeUserInfo or setRecords, before toNativeUserInfo
 * or toJson is called. originalUrl crosses the native boundary but not the JSON one.
 */
package com.baidu.bpit.beeplib.data;

import com.baidu.bpit.beepjni.BIBPPrivateRecord;
import com.baidu.bpit.beepjni.BIBPPrivateRecordVector;
import com.baidu.bpit.beepjni.BIBPUserInfo;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.inneruse.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private String userId;
    private String deviceId;
    private String facetId;
    private String tlsData;
    private String gesture;
    /**
     * Null until set; the constructor leaves it unassigned, unlike the string fields.
     */
    private List<KeyRecord> records;
    private String encryptedUrl = "";
    private String encUrlSalt = "";
    private String originalUrl = "";

    public void setEncryptedUrl(String encryptedUrl) {
        this.encryptedUrl = encryptedUrl;
    }

    public void setEncUrlSalt(String encUrlSalt) {
        this.encUrlSalt = encUrlSalt;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public UserProfile() {
        userId = "";
        deviceId = "";
        facetId = "";
        tlsData = "";
        gesture = "";
        encryptedUrl = "";
        encUrlSalt = "";
        originalUrl = "";
    }

    /**
     * Copies every field, including originalUrl, into a new native object. It then rebuilds the
     * record vector entry by entry from the Java records, in list order. Throws
     * NullPointerException if records was never set.
     */
    public BIBPUserInfo toNativeUserInfo() {
        BIBPUserInfo userInfo = new BIBPUserInfo();
        userInfo.setUserId(userId);
        userInfo.setDeviceID(deviceId);
        userInfo.setFacetID(facetId);
        userInfo.setTlsData(tlsData);
        userInfo.setGesture(gesture);
        userInfo.setEncryptedUrl(encryptedUrl);
        userInfo.setEncUrlSalt(encUrlSalt);
        userInfo.setOriginalUrl(originalUrl);
        BIBPPrivateRecordVector records = new BIBPPrivateRecordVector(this.records.size());
        records.clear();
        for (int i = 0; i < this.records.size(); i++) {
            BIBPPrivateRecord record = new BIBPPrivateRecord();
            record.setFacetID(this.records.get(i).facetId);
            record.setAAID(this.records.get(i).aaId);
            record.setAppid(this.records.get(i).appId);
            record.setEncPrivateKeyString(this.records.get(i).encPrivateKey);
            record.setSalt(this.records.get(i).salt);
            record.setKeyId(this.records.get(i).keyId);
            record.setRegCount(this.records.get(i).regCount);
            record.setSignCount(this.records.get(i).signCount);
            records.add(record);
        }
        userInfo.setRecords(records);
        return userInfo;
    }

    /**
     * Depends on shared state: the profile BeepInnerManager currently holds supplies the sign
     * counts to compare against, and when it returns null the native counts are kept as they are.
     * Every other field, including each record's regCount, comes only from the native object.
     */
    public static UserProfile fromNativeUserInfo(BIBPUserInfo nativeUserInfo) {
        UserProfile oldUserInfo = BeepInnerManager.getInstance().getUserInfo();
        UserProfile newUserInfo = new UserProfile();
        newUserInfo.setUserId(nativeUserInfo.getUserId());
        newUserInfo.setDeviceId(nativeUserInfo.getDeviceID());
        newUserInfo.setFacetId(nativeUserInfo.getFacetID());
        newUserInfo.setGesture(nativeUserInfo.getGesture());
        newUserInfo.setTlsData(nativeUserInfo.getTlsData());
        newUserInfo.setOriginalUrl(nativeUserInfo.getOriginalUrl());
        newUserInfo.setEncUrlSalt(nativeUserInfo.getEncUrlSalt());
        newUserInfo.setEncryptedUrl(nativeUserInfo.getEncryptedUrl());
        List<KeyRecord> recordList = new ArrayList<>();
        for (int i = 0; i < nativeUserInfo.getRecords().size(); i++) {
            BIBPPrivateRecord record = nativeUserInfo.getRecords().get(i);
            // Worked case: native 3 against stored 7 for the same appId keeps 7, while native 9
            // against stored 7 keeps 9. Each comparison is against the native count, so if several
            // stored records share the appId, the last one above it wins.
            int signCount = record.getSignCount();
            // 如果新旧数据中都有该appid, 以旧数据中SigCount更大值为准
            if (oldUserInfo != null) {
                for (KeyRecord k : oldUserInfo.getRecords()) {
                    if (k.getAppId().equals(record.getAppid()) && k.getSignCount() > record.getSignCount()) {
                        Logger.writeLogFile("wa!", "old > new: appId:" + record.getAppid() + " new:" + record.getSignCount() + " old:" + k.getSignCount());
                        signCount = k.getSignCount();
                    }
                }
            }
            // Logs the native count, not the merged signCount that is actually stored.
            Logger.logDebug("SigCount", "CUserInfo2JavaUserInfo: appId:" + record.getAppid() + " SigCount:" + record.getSignCount());
            recordList.add(new KeyRecord(
                    record.getFacetID(),
                    record.getAAID(),
                    record.getAppid(),
                    record.getSalt(),
                    record.getKeyId(),
                    record.getEncPrivateKeyString(),
                    record.getRegCount(),
                    signCount
            ));
        }
        newUserInfo.setRecords(recordList);
        return newUserInfo;
    }

    /**
     * Returns null, after printing the stack trace, if the text is not a JSON object or has no
     * records array. Missing string keys become empty strings, and originalUrl is not read, so it
     * keeps the constructor's empty value. Each array element is read as a string and re-parsed by
     * KeyRecord.fromJson, matching toJson, which stores each record as a JSON string. Elements
     * that fail to parse are skipped, so the list can be shorter than the array.
     */
    public static UserProfile fromJson(String json) {
        try {
            UserProfile userInfo = new UserProfile();
            JSONObject object = new JSONObject(json);
            userInfo.userId = object.optString("userId");
            userInfo.deviceId = object.optString("deviceId");
            userInfo.facetId = object.optString("facetId");
            userInfo.tlsData = object.optString("tlsData");
            userInfo.gesture = object.optString("gesture");
            userInfo.userId = object.optString("userId");
            userInfo.encryptedUrl = object.optString("encryptedUrl");
            userInfo.encUrlSalt = object.optString("encUrlSalt");
            JSONArray recordArray = object.getJSONArray("records");
            userInfo.records = new ArrayList<>();
            for (int i = 0; i < recordArray.length(); i++) {
                KeyRecord record = KeyRecord.fromJson(recordArray.optString(i));
                if (null != record) {
                    userInfo.records.add(record);
                }
            }
            return userInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes everything except originalUrl, and embeds each record as its own JSON text string
     * rather than as a nested object. Returns an empty string if a JSONException occurs, and
     * throws NullPointerException when records is null.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("deviceId", deviceId);
            object.put("facetId", facetId);
            object.put("tlsData", tlsData);
            object.put("encryptedUrl", encryptedUrl);
            object.put("encUrlSalt", encUrlSalt);
            object.put("gesture", gesture);
            JSONArray recordArray = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                recordArray.put(records.get(i).toJson());
            }
            object.put("records", recordArray);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFacetId(String facetId) {
        this.facetId = facetId;
    }

    public void setTlsData(String tlsData) {
        this.tlsData = tlsData;
    }

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public List<KeyRecord> getRecords() {
        return records;
    }

    public void setRecords(List<KeyRecord> records) {
        this.records = records;
    }

    /**
     * One app's key entry: identifiers, salt, encrypted private key, and registration and sign
     * counters. The sign count is the value fromNativeUserInfo merges with stored data.
     */
    public static class KeyRecord {
        private String facetId;
        private String aaId;
        private String appId;
        private String salt;
        private String keyId;
        private String encPrivateKey;
        private int regCount = 0;
        private int signCount = 0;


        public KeyRecord() {

        }

        public KeyRecord(String facetId, String aaId, String appId, String salt,
                         String keyId, String encPrivateKey, int regCount, int signCount) {
            this.facetId = facetId;
            this.aaId = aaId;
            this.appId = appId;
            this.salt = salt;
            this.keyId = keyId;
            this.encPrivateKey = encPrivateKey;
            this.regCount = regCount;
            this.signCount = signCount;
        }

        /**
         * Key names here must match KeyRecord.fromJson, including the spellings AAId and
         * encPrivateKeyString. Because fromJson uses opt getters, a mismatch would read back empty
         * strings or 0 without any error.
         */
        public String toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("facetId", facetId);
                object.put("AAId", aaId);
                object.put("appId", appId);
                object.put("salt", salt);
                object.put("keyId", keyId);
                object.put("encPrivateKeyString", encPrivateKey);
                object.put("regCount", regCount);
                object.put("signCount", signCount);
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Returns null, after printing the stack trace, only if the text is not a JSON object.
         * Missing keys give empty strings and counts of 0. UserProfile.fromJson drops null
         * results.
         */
        public static KeyRecord fromJson(String json) {
            try {
                JSONObject object = new JSONObject(json);
                KeyRecord record = new KeyRecord();
                record.aaId = object.optString("AAId");
                record.appId = object.optString("appId");
                record.keyId = object.optString("keyId");
                record.salt = object.optString("salt");
                record.facetId = object.optString("facetId");
                record.encPrivateKey = object.optString("encPrivateKeyString");
                record.regCount = object.optInt("regCount");
                record.signCount = object.optInt("signCount");
                Logger.logDebug("SigCount", "parseJson: appid: " + record.appId + " SigCount:" + record.signCount);
                return record;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getAppId() {
            return appId;
        }

        public int getSignCount() {
            return signCount;
        }
    }
}
