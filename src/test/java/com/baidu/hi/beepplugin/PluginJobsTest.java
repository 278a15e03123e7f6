package com.baidu.hi.beepplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.ui.ModifyActivity;
import com.baidu.bpit.beeplib.ui.UnRegActivity;
import com.baidu.bpit.beeplib.ui.VerifyActivity;
import com.baidu.bpit.beeplib.ui.VerifyThirdAppActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** One test per job of the plug-in, each through PluginInvoker as the host calls it. */
public class PluginJobsTest extends PluginTestBase {

    @Test
    public void j1MethodListNamesTheTwelveMethods() {
        // Compared as sets, so the order of getMethodList does not matter, only that exactly these
        // twelve names appear.
        assertEquals(new HashSet<>(Arrays.asList("verifyBeepServer", "verifyBeepUrl", "unRegBeepServer",
                "modifyBeepGesture", "init", "gestureExist", "afterEIDAuthSuccess", "wipeBeepData",
                "pullBeepVerifyRequest", "verifyThirdApp", "verifyBeepServerWithQrCode", "onAppDialogClosed")),
                new PluginInvoker().getMethodList());
    }

    @Test
    public void j2InitPullsAndKeepsTheConfigAndUploadsTheLog() throws Exception {
        // The pulled config must take effect (gestMiniNum 5) and must be kept as JSON in
        // .beep.pulledconfig.
        init("{\"gestMiniNum\":5,\"gestRetryNum\":4,\"gestLockTime\":3,\"gestMaxRetry\":12,"
                + "\"authExpireTime\":60,\"logUpload\":1,\"logUploadDirect\":1}");
        assertEquals(5, com.baidu.bpit.beeplib.inneruse.BeepInnerManager.getInstance().getConfig().gestMiniNum);
        assertTrue(host.app.getSharedPreferences(".beep.pulledconfig", Context.MODE_PRIVATE)
                .getString("configJson", "").contains("\"gestMiniNum\":5"));
        // The upload runs on its own thread, so the test polls the bodies the server received at
        // /log for the init log line.
        PluginHost.await("the log upload", () -> server.bodies("/log").stream()
                .anyMatch(body -> body.contains("beep init result:true")));
    }

    @Test
    public void j3RegistersThePatternAtTheServerAndKeepsTheProfile() throws Exception {
        register();
        assertTrue(server.registered(PluginHost.USER, PluginHost.DEVICE));
        // The profile is stored under the user name joined with the device id, and registration
        // leaves exactly one key record.
        String profile = host.app.getSharedPreferences(".beep.userinfo", Context.MODE_PRIVATE)
                .getString(PluginHost.USER + PluginHost.DEVICE, "");
        assertEquals(1, new JSONObject(profile).getJSONArray("records").length());
    }

    @Test
    public void j4GestureExistsOnlyAfterRegistration() throws Exception {
        init(null);
        assertEquals("404 \"false\"", host.call("gestureExist", null).toString());
        register();
        assertEquals("200 \"true\"", host.call("gestureExist", null).toString());
    }

    @Test
    public void j5VerifiesAServerRequestWithTheRightPattern() throws Exception {
        init(null);
        // Before registration, the call answers 404 at once, without waiting for a pattern.
        assertEquals(404, (int) host.call("verifyBeepServer", authParams("none", System.currentTimeMillis())).code);
        register();
        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        PluginHost.Answer answer = host.call("verifyBeepServer", authParams(authId, System.currentTimeMillis()));
        PluginHost.draw(host.open(VerifyActivity.class), PATTERN);
        assertEquals("200 \"true\"", answer.toString());
        // One successful verify raises the server's sign count for this user and device to 1.
        assertEquals(1, server.signCount(PluginHost.USER, PluginHost.DEVICE));
        // No log line under the PluginInvoker tag may contain the authId.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginInvoker")) {
            assertFalse(item.msg, item.msg.contains(authId));
        }
        // Params without an authId are refused with 400.
        assertEquals("400 \"false\"", host.call("verifyBeepServer", "{\"thirdName\":\"Mail\"}").toString());
    }

    @Test
    public void j6VerifiesAQrCodeRequestOnceAtATime() throws Exception {
        register();
        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        PluginHost.Answer first = host.call("verifyBeepServerWithQrCode", authParams(authId, System.currentTimeMillis()));
        Activity verify = host.open(VerifyActivity.class);
        // A second QR request while the first screen is open is refused at once with 400 and a
        // toast. The first request stays pending until its pattern is drawn.
        PluginHost.Answer second = host.call("verifyBeepServerWithQrCode", authParams(authId, System.currentTimeMillis()));
        assertEquals("400 \"false\"", second.toString());
        assertEquals(host.app.getString(R.string.qrcde_invalidate_error), ShadowToast.getTextOfLatestToast());
        PluginHost.draw(verify, PATTERN);
        assertEquals("200 \"true\"", first.toString());
        // A QR param with only an authId is refused with 400.
        assertEquals("400 \"false\"", host.call("verifyBeepServerWithQrCode", "{\"authId\":\"a1\"}").toString());
    }

    @Test
    public void j7VerifyUrlReturnsTheRegisteredUrl() throws Exception {
        register();
        PluginHost.Answer answer = host.call("verifyBeepUrl", null);
        PluginHost.draw(host.open(VerifyActivity.class), PATTERN);
        // The answer message is the URL that registration stored.
        assertEquals("200 \"" + URL + "\"", answer.toString());
    }

    @Test
    public void j8UnregistersAtTheServerAndRemovesTheProfile() throws Exception {
        register();
        PluginHost.Answer answer = host.call("unRegBeepServer", null);
        PluginHost.draw(host.open(UnRegActivity.class), PATTERN);
        assertEquals("200 \"true\"", answer.toString());
        assertFalse(server.registered(PluginHost.USER, PluginHost.DEVICE));
        // After unregistering, the server no longer knows the device, and gestureExist answers
        // 404.
        assertEquals("404 \"false\"", host.call("gestureExist", null).toString());
    }

    @Test
    public void j9ModifiesTheGestureSoThatOnlyTheNewOneVerifies() throws Exception {
        register();
        PluginHost.Answer answer = host.call("modifyBeepGesture", null);
        Activity modify = host.open(ModifyActivity.class);
        // Old pattern first, then the new one twice, matching the three steps of ModifyActivity.
        PluginHost.draw(modify, PATTERN);
        PluginHost.draw(modify, "3678");
        PluginHost.draw(modify, "3678");
        assertEquals("200 \"true\"", answer.toString());

        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        PluginHost.Answer verify = host.call("verifyBeepServer", authParams(authId, System.currentTimeMillis()));
        Activity screen = host.open(VerifyActivity.class);
        PluginHost.draw(screen, PATTERN);
        // The old pattern no longer verifies: the screen stays open and the answer stays null
        // until the new pattern is drawn.
        assertNull(verify.code);
        PluginHost.draw(screen, "3678");
        assertEquals("200 \"true\"", verify.toString());

        PluginHost.Answer url = host.call("verifyBeepUrl", null);
        PluginHost.draw(host.open(VerifyActivity.class), "3678");
        assertEquals("200 \"" + URL + "\"", url.toString());
    }

    @Test
    public void j10WipeRemovesTheProfileAndTheFailCounts() throws Exception {
        register();
        host.call("verifyBeepUrl", null);
        // A wrong three-dot pattern counts one failure under the key user + device + .failCount.
        PluginHost.draw(host.open(VerifyActivity.class), "678");
        String failCount = PluginHost.USER + PluginHost.DEVICE + ".failCount";
        assertEquals(1, host.app.getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE).getInt(failCount, 0));

        // Wiping answers 200 and removes both the fail count and the profile, so gestureExist then
        // answers 404.
        assertEquals("200 \"true\"", host.call("wipeBeepData", null).toString());
        assertFalse(host.app.getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE).contains(failCount));
        assertEquals("404 \"false\"", host.call("gestureExist", null).toString());
    }

    @Test
    public void j11PullOpensOneVerifyScreenPerPendingRequestInTurn() throws Exception {
        register();
        String first = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        String second = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Wiki", "login");
        // bob's request must not open a screen for alice.
        server.queueAuthRequest("bob", PluginHost.DEVICE, "Mail", "login");
        // The pull answers 200 at once and starts a screen for the first pending request only.
        assertEquals("200 \"true\"", host.call("pullBeepVerifyRequest", null).toString());

        Activity verify = host.open(VerifyActivity.class);
        assertEquals(first, verify.getIntent().getStringExtra("authId"));
        PluginHost.draw(verify, PATTERN);
        // peek leaves the intent in place for the open below; the next screen starts only after
        // the first is done.
        Intent next = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(second, next.getStringExtra("authId"));
        PluginHost.draw(host.open(VerifyActivity.class), PATTERN);
        // After both of alice's requests, nothing more is started.
        assertNull(shadowOf(host.app).peekNextStartedActivity());
    }

    @Test
    public void j12VerifyThirdAppAnswersTheParamOrFailsOnBack() throws Exception {
        register();
        PluginHost.Answer back = host.call("verifyThirdApp", "{\"title\":\"Mail\",\"param\":\"token-1\"}");
        // Leaving with back answers 400; drawing the pattern answers 200 with the caller's param
        // as the message.
        host.open(VerifyThirdAppActivity.class).onBackPressed();
        assertEquals(400, (int) back.code);

        PluginHost.Answer answer = host.call("verifyThirdApp", "{\"title\":\"Mail\",\"param\":\"token-1\"}");
        PluginHost.draw(host.open(VerifyThirdAppActivity.class), PATTERN);
        assertEquals("200 \"token-1\"", answer.toString());
    }

    @Test
    public void j13AppDialogClosedClosesTheOpenVerifyScreen() throws Exception {
        register();
        PluginHost.Answer url = host.call("verifyBeepUrl", null);
        Activity verify = host.open(VerifyActivity.class);
        // Closing the app dialog answers 200 with an empty message, finishes the open screen and
        // makes the pending verifyBeepUrl call answer 400.
        assertEquals("200 \"\"", host.call("onAppDialogClosed", "{}").toString());
        assertTrue(verify.isFinishing());
        assertEquals(400, (int) url.code);
    }
}
