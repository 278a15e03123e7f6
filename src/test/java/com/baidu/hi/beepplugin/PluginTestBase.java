package com.baidu.hi.beepplugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.baidu.bpit.beeplib.data.SecurityConfig;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.ui.RegActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beepserver.AuthServer;

/**
 * Each test runs as a fresh host process would: its own server stand-in, a host, and the plug-in's singleton
 * not yet initialised. All tests share one Robolectric configuration, since the JNI library binds to one
 * classloader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected static final String PATTERN = "01258";
    protected static final String URL = "https://intranet.example/eid";
    protected AuthServer server;
    protected PluginHost host;

    @Before
    public void startHostAndServer() throws Exception {
        server = PluginHost.startServer();
        host = new PluginHost();
        // BeepInnerManager is a singleton that outlives a test in the shared classloader.
        // Resetting these two fields by reflection makes each init start from the
        // not-yet-initialised state, with no config left over from an earlier test's server.
        for (String name : new String[]{"initialized", "pulledConfig"}) {
            Field field = BeepInnerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(BeepInnerManager.getInstance(), name.equals("initialized") ? (Object) false : null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** init in debug mode, waiting until the security config pulled from the server is in use. */
    protected void init(String configJson) throws Exception {
        // A null configJson leaves whatever config the server already holds.
        if (configJson != null) {
            server.setConfig(configJson);
        }
        assertEquals("200 \"initSuccess\"", host.call("init", "1").toString());
        // The pulled config may arrive after init has answered. Tests that change the retry limits
        // rely on waiting until the stored JSON and the config in use agree on gestRetryNum and
        // gestMaxRetry.
        PluginHost.await("the pulled config", () -> {
            String kept = host.app.getSharedPreferences(".beep.pulledconfig", Context.MODE_PRIVATE)
                    .getString("configJson", null);
            SecurityConfig used = BeepInnerManager.getInstance().getConfig();
            return kept != null && used.gestRetryNum == SecurityConfig.fromJson(kept).gestRetryNum
                    && used.gestMaxRetry == SecurityConfig.fromJson(kept).gestMaxRetry;
        });
    }

    /** init with the config, then registers PATTERN with URL through afterEIDAuthSuccess (fromType 127). */
    protected void register() throws Exception {
        register(null);
    }

    protected void register(String configJson) throws Exception {
        init(configJson);
        PluginHost.Answer answer = host.call("afterEIDAuthSuccess",
                "{\"fromType\":127,\"beepUrl\":\"" + URL + "\"}");
        Activity reg = host.open(RegActivity.class);
        // The first draw sets the pattern and the second confirms it; the call is answered only
        // after the confirmation.
        PluginHost.draw(reg, PATTERN);
        PluginHost.draw(reg, PATTERN);
        assertEquals("200 \"true\"", answer.toString());
    }

    /**
     * requestTime is in milliseconds. The JSON is built by concatenation, so authId must not
     * contain quotes or backslashes.
     */
    protected static String authParams(String authId, long requestTime) {
        return "{\"authId\":\"" + authId + "\",\"thirdName\":\"Mail\",\"requestTime\":" + requestTime + "}";
    }
}
