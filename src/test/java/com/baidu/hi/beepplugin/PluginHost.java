/*
 * Stands in for the host app in Robolectric tests. A test uses call to invoke a plug-in method
 * through PluginInvoker, open to build the activity that method started, and draw to touch a
 * pattern onto it. Meanwhile the plug-in asks the host for values through onExecute, which answers
 * from answers or records the request in commands. await covers results that arrive from
 * background threads.
 */
package com.baidu.hi.beepplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.bpit.beeplib.R;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import beepserver.AuthServer;

/**
 * Plays the host app's part around PluginInvoker under Robolectric: answers the plug-in's queries, keeps its
 * commands, builds the activities it starts and draws patterns on them by touch.
 */
public class PluginHost implements InvokeListener {
    /**
     * The user and device that the tests register; the server checks and the profile's preference
     * key (USER + DEVICE) are built from them.
     */
    public static final String USER = "alice";
    public static final String DEVICE = "device-1";

    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<String, String> answers = new HashMap<>();
    /**
     * Guarded by synchronizing on the list, since onExecute runs on whichever thread calls it.
     */
    public final List<String> commands = new ArrayList<>();

    /** One call's answer through InvokeCallback; code stays null until the plug-in answers. */
    public static class Answer implements InvokeCallback {
        public Integer code;
        public String message;

        @Override
        public void onResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return code == null ? "(no answer yet)" : code + " \"" + message + "\"";
        }
    }

    public PluginHost() {
        answers.put("userName", USER);
        answers.put("deviceId", DEVICE);
        answers.put("clientId", "client-1");
        answers.put("corpId", "corp-1");
        answers.put("hiVersion", "1.0");
        answers.put("systemVersion", "15");
        answers.put("manufacturer", "robolectric");
        answers.put("clientType", "android");
        answers.put("networkType", "wifi");
        answers.put("appStatus", "foreground");
        answers.put("mac", "02:00:00:00:00:01");
        answers.put("imei", "000000000000001");
        answers.put("cuid", "cuid-1");
    }

    /** Starts the server stand-in and points the plug-in's native core at it. */
    public static AuthServer startServer() throws Exception {
        AuthServer server = new AuthServer(0);
        System.setProperty("beep.server", server.baseUrl());
        return server;
    }

    @Override
    public Object onExecute(String param) {
        // A known query name wins; anything else counts as a command and gets null.
        if (answers.containsKey(param)) {
            return answers.get(param);
        }
        synchronized (commands) {
            commands.add(param);
        }
        return null;
    }

    public Answer call(String method, String param) {
        Answer answer = new Answer();
        new PluginInvoker().invoke(app, app.getPackageName(), method, param, answer, new InvokeListener[]{this});
        // Runs the tasks posted to the main looper, so work the call queued, such as starting an
        // activity, is done before the answer is returned. Results that need a pattern still
        // arrive later.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** Builds the activity the plug-in started last, as Android would. */
    public <T extends Activity> T open(Class<T> type) {
        // Consumes one started intent, so each open takes a different start. It fails, with the
        // intent in the message, if the intent names another class or none is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // setup takes the activity through create, start and resume so that its views exist.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the pattern (dot ids 0-8, row by row) on the activity's pattern view: down, moves, up. */
    public static void draw(Activity activity, String pattern) {
        View view = activity.findViewById(R.id.patternLock);
        // Without a layout the width is 0 and every dot would map to the origin, so the view gets
        // 300 by 300.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int id = pattern.charAt(i) - '0';
            // Dots sit at the centres of a 3 by 3 grid. At 300 by 300, id 5 is column 2, row 1, so
            // x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
            float x = (id % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (id / 3 + 0.5f) * view.getHeight() / 3f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Each event comes one millisecond after the previous one, and all share the down time
            // t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == pattern.length() - 1) {
                // The last dot also gets an UP at the same spot, so a one-dot pattern is a DOWN
                // followed by an UP.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets the activity's posted reactions to the pattern run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for a background thread's work to show. */
    public static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // 200 tries of 50 ms make the ten seconds. The condition is checked once more after the
        // loop, so a result during the last sleep still counts.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }
}
