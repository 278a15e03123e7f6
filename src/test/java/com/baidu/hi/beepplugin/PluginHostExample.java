package com.baidu.hi.beepplugin;

import com.baidu.bpit.beeplib.ui.RegActivity;
import com.baidu.bpit.beeplib.ui.UnRegActivity;
import com.baidu.bpit.beeplib.ui.VerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beepserver.AuthServer;

/**
 * The README's example: a host that runs the plug-in through PluginInvoker, with Robolectric as the Android host
 * and the server stand-in. Run it with: mvn -q test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    /**
     * Prints the requests the plug-in sends that are not value queries, while still answering them
     * through the base class.
     */
    private final PluginHost host = new PluginHost() {
        @Override
        public Object onExecute(String param) {
            Object answer = super.onExecute(param);
            if (!answers.containsKey(param)) {
                System.out.println("    host received: " + param);
            }
            return answer;
        }
    };

    private void print(String method, String param, PluginHost.Answer answer) {
        System.out.println(method + " " + param + " -> " + answer);
    }

    private void call(String method, String param) {
        print(method, param, host.call(method, param));
    }

    @Test
    public void run() throws Exception {
        AuthServer server = PluginHost.startServer();
        // Five dots, used for registration and for every later verify.
        String pattern = "01258";
        // Added only here, since PluginHost's constructor does not answer secId.
        host.answers.put("secId", "zid-1");
        call("init", "0");
        call("gestureExist", null);

        String param = "{\"fromType\":127,\"beepUrl\":\"https://intranet.example/eid\"}";
        PluginHost.Answer answer = host.call("afterEIDAuthSuccess", param);
        RegActivity reg = host.open(RegActivity.class);
        // afterEIDAuthSuccess returns before any pattern is drawn, so its answer, filled by these
        // two draws, is printed only afterwards.
        PluginHost.draw(reg, pattern);
        PluginHost.draw(reg, pattern);
        print("afterEIDAuthSuccess", param, answer);
        call("gestureExist", null);

        String authId = server.queueAuthRequest(PluginHost.USER, PluginHost.DEVICE, "Mail", "login");
        param = "{\"authId\":\"" + authId + "\",\"thirdName\":\"Mail\",\"requestTime\":" + System.currentTimeMillis() + "}";
        answer = host.call("verifyBeepServer", param);
        PluginHost.draw(host.open(VerifyActivity.class), pattern);
        print("verifyBeepServer", param, answer);

        answer = host.call("verifyBeepUrl", null);
        PluginHost.draw(host.open(VerifyActivity.class), pattern);
        print("verifyBeepUrl", null, answer);

        // gestureExist is called again after unregistering, so both states get printed.
        answer = host.call("unRegBeepServer", null);
        PluginHost.draw(host.open(UnRegActivity.class), pattern);
        print("unRegBeepServer", null, answer);
        call("gestureExist", null);
        server.stop();
    }
}
