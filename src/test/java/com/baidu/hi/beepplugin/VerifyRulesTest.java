/*
 * Drives the plug-in the way its host does: a PluginHost call starts an operation, the activity it
 * launched is opened and patterns are drawn on it, and the outcome is read from the call's answer
 * ("code \"message\""), screen texts, toasts, host commands and the request bodies the AuthServer
 * recorded. A null answer.code means the call is still open, which is how a test shows that a
 * screen has refused to finish. Most tests first run register() or init() from the base class, so
 * each starts from the server's default config unless it passes its own.
 */
package com.baidu.hi.beepplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.ui.RegActivity;
import com.baidu.bpit.beeplib.ui.ResetGesSuccessActivity;
import com.baidu.bpit.beeplib.ui.VerifyActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the jobs rest on. */
public class VerifyRulesTest extends PluginTestBase {

    /**
     * Hint line under the pattern, where length refusals, remaining tries and lock messages show
     * up in these tests.
     */
    private String subText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.sub_content)).getText().toString();
    }

    private String mainText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.main_content)).getText().toString();
    }

    @Test
    public void registrationRefusesShortPatternsStartsOverOnMismatchAndMaySkip() throws Exception {
        init(null);
        PluginHost.Answer answer = host.call("afterEIDAuthSuccess", "{\"fromType\":125,\"beepUrl\":\"" + URL + "\"}");
        Activity reg = host.open(RegActivity.class);
        // Three dots is below gestMiniNum 4 in the server's default config, so this drawing is
        // refused before any confirm step.
        PluginHost.draw(reg, "012");
        assertEquals(host.app.getString(R.string.ges_dot_less4), subText(reg));
        PluginHost.draw(reg, PATTERN);
        // A confirmation that differs from the first drawing throws the first one away, so the
        // screen asks for a new pattern again, and neither the call nor the server sees anything.
        PluginHost.draw(reg, "3678");
        assertEquals(host.app.getString(R.string.draw_new_ges_first), mainText(reg));
        assertNull(answer.code);
        assertFalse(server.registered(PluginHost.USER, PluginHost.DEVICE));

        // Skipping goes through a confirm dialog. Its left button ends the registration, and the
        // still-open call is answered with 400 false.
        reg.findViewById(R.id.title_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_left_bt).performClick();
        assertEquals("400 \"false\"", answer.toString());
    }

    @Test
    public void registrationFromAPushEndsOnTheSuccessScreen() throws Exception {
        init(null);
        PluginHost.Answer answer = host.call("afterEIDAuthSuccess", "{\"fromType\":126,\"beepUrl\":\"" + URL + "\"}");
        Activity reg = host.open(RegActivity.class);
        PluginHost.draw(reg, PATTERN);
        PluginHost.draw(reg, PATTERN);
        assertEquals("200 \"true\"", answer.toString());
        // The call has already answered true, and the success screen it started is opened here to
        // check its text.
        Activity success = host.open(ResetGesSuccessActivity.class);
        assertEquals(host.app.getString(R.string.ges_set_success),
                ((TextView) success.findViewById(R.id.rereg_txt)).getText().toString());
    }

    @Test
    public void registrationSendsTheRecordsAsABareArrayWithCorpId() throws Exception {
        register();
        // The server parses the /register body as a JSONArray and answers 1403 on an empty one.
        // This test holds the plug-in to sending a single record in a bare array.
        JSONArray records = new JSONArray(server.bodies("/register").get(0));
        assertEquals(1, records.length());
        assertEquals("corp-1", records.getJSONObject(0).getString("corpId"));
    }

    @Test
    public void fromType301ClearsTheUser() throws Exception {
        register();
        assertEquals("200 \"true\"", host.call("afterEIDAuthSuccess", "{\"fromType\":301}").toString());
        // After the clear, no gesture is stored, which gestureExist reports as 404.
        assertEquals("404 \"false\"", host.call("gestureExist", null).toString());
    }

    @Test
    public void wrongPatternsAreCountedToTheLock() throws Exception {
        register();
        PluginHost.Answer answer = host.call("verifyBeepUrl", null);
        Activity verify = host.open(VerifyActivity.class);
        // With the default gestRetryNum of 5, four wrong drawings leave 5 - 4 = 1 try, which the
        // hint shows.
        for (int i = 1; i <= 4; i++) {
            PluginHost.draw(verify, "678");
        }
        assertEquals(host.app.getString(R.string.gesture_wrong_txt, 1), subText(verify));
        PluginHost.draw(verify, "678");
        // The fifth failure uses up the run and locks the screen for the default gestLockTime of
        // 10.
        assertEquals(host.app.getString(R.string.gesture_lock_dialog, 10), subText(verify));
        // While locked, even the right pattern is not accepted and the call stays open.
        PluginHost.draw(verify, PATTERN);
        assertNull(answer.code);
        assertTrue(subText(verify).startsWith("Too many wrong gestures. Try again in"));

        // Once the lock has run out, a new screen clears the run of failures but keeps today's count.
        SharedPreferences counts = host.app.getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE);
        String key = PluginHost.USER + PluginHost.DEVICE;
        // A lock time of 1 ms after the epoch puts the end of the lock far in the past. The key is
        // user and device concatenated with no separator.
        counts.edit().putLong(key + ".lastlocktime", 1).commit();
        host.call("verifyBeepUrl", null);
        host.open(VerifyActivity.class);
        // The run counter is removed, but the day counter keeps all 5 failures, so they still
        // count toward gestMaxRetry.
        assertFalse(counts.contains(key + ".failCount"));
        assertEquals(5, counts.getInt(key + ".failCountDay", 0));
    }

    @Test
    public void theDailyLimitStopsVerifyingAndIsReported() throws Exception {
        // Tight limits of 3 tries per run, no lock time and 9 a day. They are put on the server
        // before init, so this is the config that init waits to see in use.
        register("{\"gestMiniNum\":4,\"gestRetryNum\":3,\"gestLockTime\":0,\"gestMaxRetry\":9,\"authExpireTime\":30}");
        PluginHost.Answer answer = host.call("verifyBeepUrl", null);
        Activity verify = host.open(VerifyActivity.class);
        for (int i = 1; i <= 4; i++) {
            Thread.sleep(5);
            PluginHost.draw(verify, "678");
        }
        assertEquals(host.app.getString(R.string.too_many_error_today), subText(verify));
        // Reaching the daily limit also reports errorId 4009 to /exceptionReport. It is the first
        // body on that path.
        assertEquals(4009, new JSONObject(server.bodies("/exceptionReport").get(0)).getInt("errorId"));
        // Past the daily limit, the right pattern is refused too and the call never answers.
        PluginHost.draw(verify, PATTERN);
        assertNull(answer.code);
    }

    @Test
    public void anExpiredRequestIsRefused() throws Exception {
        register();
        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        // 31000 ms old is 31 s, past the 30 of authExpireTime in the default config. The call is
        // refused with a toast that prefixes the app name.
        PluginHost.Answer answer = host.call("verifyBeepServer", authParams(authId, System.currentTimeMillis() - 31000));
        assertEquals("400 \"false\"", answer.toString());
        assertEquals("Mail" + host.app.getString(R.string.request_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgetGestureFailsAndAsksTheHostToVerifyAgain() throws Exception {
        // The host will answer the plug-in's secId query with zid-1, and the second /pushZid body
        // is expected to carry that value.
        host.answers.put("secId", "zid-1");
        register();
        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        PluginHost.Answer answer = host.call("verifyBeepServer", authParams(authId, System.currentTimeMillis()));
        host.open(VerifyActivity.class).findViewById(R.id.bottom_text).performClick();
        assertEquals("400 \"false\"", answer.toString());
        // Besides failing the call, the plug-in asks the host to verify the identity again through
        // a startEIDVerify command with 223.
        assertTrue(host.commands.contains("startEIDVerify 223"));
        // The push arrives some time after the click, so await polls until a second body has
        // reached /pushZid. Index 1 is that second body.
        PluginHost.await("the identity push", () -> server.bodies("/pushZid").size() >= 2);
        assertEquals("zid-1", new JSONObject(server.bodies("/pushZid").get(1)).getString("zid"));
    }

    @Test
    public void theServersWipeClearsTheUser() throws Exception {
        register();
        server.wipeUser(PluginHost.USER, PluginHost.DEVICE);
        // The authId a1 was never queued. For a wiped user the server answers 1401 before it looks
        // up the authId, so the wipe is what ends this call.
        PluginHost.Answer answer = host.call("verifyBeepServer", authParams("a1", System.currentTimeMillis()));
        // The screen finishes as soon as it is opened, with no drawing needed.
        assertTrue(host.open(VerifyActivity.class).isFinishing());
        assertEquals("400 \"false\"", answer.toString());
        assertEquals(host.app.getString(R.string.data_wipe), ShadowToast.getTextOfLatestToast());
        assertEquals("404 \"false\"", host.call("gestureExist", null).toString());
    }

    /** Opens a server verify screen for authId, draws the right pattern and returns the toast it closed with. */
    private String failedVerify(String authId) {
        PluginHost.Answer answer = host.call("verifyBeepServer", authParams(authId, System.currentTimeMillis()));
        PluginHost.draw(host.open(VerifyActivity.class), PATTERN);
        assertEquals("400 \"false\"", answer.toString());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void serverErrorsEndTheVerifyScreenWithTheirMessage() throws Exception {
        register();
        // An authId the server never queued gets code 2404, which the screen shows as the
        // invalid-code message.
        assertEquals(host.app.getString(R.string.qrcde_invalidate_error), failedVerify("unknown"));

        // While broken, the server still records each body but answers every request with HTTP
        // 500. The plug-in shows that as its server-error hint.
        server.setBroken(true);
        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        assertEquals(host.app.getString(R.string.server_err_hint), failedVerify(authId));
        server.setBroken(false);

        // Posting /unReg straight to the server drops the stored record. After that, the server
        // answers 1404 for this user, and the screen ends with the app's timeout toast.
        HttpURLConnection unReg = (HttpURLConnection) new URL(server.baseUrl() + "/unReg").openConnection();
        unReg.setDoOutput(true);
        try (OutputStream out = unReg.getOutputStream()) {
            out.write(("{\"userId\":\"alice\",\"deviceId\":\"device-1\",\"keyIds\":[]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, unReg.getResponseCode());
        authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        assertEquals("Mail" + host.app.getString(R.string.request_timeout), failedVerify(authId));

        authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        // The request is queued before the stop, so the only failure left is the refused
        // connection, which shows as net_err.
        server.stop();
        assertEquals(host.app.getString(R.string.net_err), failedVerify(authId));
    }

    @Test
    public void aRiskAnswerOpensTheHostsDialogAndItsClosingEndsTheScreen() throws Exception {
        register();
        // The server returns the risk code 1411 as the code and this URL as the msg of
        // /authenticate. So the risk only shows after the right pattern is drawn.
        server.markRisky(PluginHost.USER, PluginHost.DEVICE, 1411, "https://risk.example/r1");
        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        PluginHost.Answer answer = host.call("verifyBeepServer", authParams(authId, System.currentTimeMillis()));
        Activity verify = host.open(VerifyActivity.class);
        PluginHost.draw(verify, PATTERN);
        String dialog = host.commands.stream().filter(c -> c.startsWith("openAppDialog ")).findFirst().get();
        // substring(14) skips "openAppDialog " (13 letters and a space) and leaves the JSON
        // argument that holds the URL.
        assertEquals("https://risk.example/r1", new JSONObject(dialog.substring(14)).getString("url"));
        // While the host's dialog is open, the call is not answered yet.
        assertNull(answer.code);

        // Only the host's closing callback ends the verify screen and answers the call with 400
        // false.
        host.call("onAppDialogClosed", "{}");
        assertTrue(verify.isFinishing());
        assertEquals("400 \"false\"", answer.toString());
    }
}
