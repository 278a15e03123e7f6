/*
 * Checks the JSON parsing of AuthList, SecurityConfig and UserProfile on plain strings under
 * Robolectric, without the native core. Each test feeds good, partial and bad JSON and asserts the
 * values or nulls that the parsers return.
 */
package com.baidu.bpit.beeplib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing rules of the data classes, which need no native core. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void authListParsesEntriesAndDropsTheWholeListOnABadElement() {
        // The second entry has only authId, so its appName reads as empty and its time as 0.
        AuthList list = AuthList.parse("[{\"authId\":\"a1\",\"appName\":\"Mail\",\"time\":42},{\"authId\":\"a2\"}]");
        assertEquals(2, list.getItems().size());
        assertEquals("Mail", list.getItems().get(0).getAppName());
        assertEquals(42, list.getItems().get(0).getTime());
        assertEquals("", list.getItems().get(1).getAppName());
        assertEquals(0, list.getItems().get(1).getTime());

        // One element that is not an object makes parse return null for the whole list rather than
        // a shorter list; a top-level object instead of an array also gives null.
        assertNull(AuthList.parse("[{\"authId\":\"a1\"},\"not an object\"]"));
        assertNull(AuthList.parse("{\"authId\":\"a1\"}"));
    }

    @Test
    public void securityConfigMissingKeysBecomeZeroAndBadJsonKeepsDefaults() {
        // Keys present in the JSON are taken, and authExpireTime 45 becomes 45000 ms. Absent keys
        // read as 0 instead of their defaults.
        SecurityConfig pulled = SecurityConfig.fromJson("{\"gestMiniNum\":6,\"authExpireTime\":45}");
        assertEquals(6, pulled.gestMiniNum);
        assertEquals(45000, pulled.getAuthExpireMillis());
        assertEquals(0, pulled.gestRetryNum);
        assertEquals(0, pulled.getGestLockMillis());

        // Unparseable input keeps every default: gestMiniNum 4, a lock of 600000 ms (ten minutes)
        // and an expiry of 30000 ms.
        SecurityConfig defaults = SecurityConfig.fromJson("not json");
        assertEquals(4, defaults.gestMiniNum);
        assertEquals(5, defaults.gestRetryNum);
        assertEquals(15, defaults.gestMaxRetry);
        assertEquals(600000, defaults.getGestLockMillis());
        assertEquals(30000, defaults.getAuthExpireMillis());
    }

    @Test
    public void userProfileRoundTripKeepsRecordsUnderTheAAIdKeyAndSkipsBadOnes() throws Exception {
        // The second constructor argument is written under the key AAId.
        String record = new UserProfile.KeyRecord("facet", "BEEP#1", "app", "salt", "key1", "enc", 1, 7).toJson();
        assertEquals("BEEP#1", new JSONObject(record).getString("AAId"));
        // records holds each record as a quoted JSON string; the second entry is a plain string
        // that is not a record.
        String json = "{\"userId\":\"u\",\"gesture\":\"g\",\"records\":[" + JSONObject.quote(record)
                + ",\"not a record\"]}";

        UserProfile profile = UserProfile.fromJson(json);
        assertEquals("g", profile.getGesture());
        // The bad entry is skipped and the good one is kept.
        assertEquals(1, profile.getRecords().size());
        assertEquals("app", profile.getRecords().get(0).getAppId());
        assertEquals(7, profile.getRecords().get(0).getSignCount());

        // Writing and parsing again leaves the record's JSON unchanged.
        UserProfile again = UserProfile.fromJson(profile.toJson());
        assertEquals(1, again.getRecords().size());
        assertEquals(7, again.getRecords().get(0).getSignCount());
        assertEquals(record, again.getRecords().get(0).toJson());

        // JSON with only a userId parses to null.
        assertNull(UserProfile.fromJson("{\"userId\":\"u\"}"));
    }
}
