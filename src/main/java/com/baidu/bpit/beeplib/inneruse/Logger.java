package com.baidu.bpit.beeplib.inneruse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.bpit.beeplib.network.ServerResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the SDK's log lines to android.util.Log and to a log file in java.io.tmpdir (the app's cache dir on
 * Android), and uploads that file to the server's log URL.
 */
public class Logger {
    private static final String TAG = "Logger";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long UPLOAD_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * One shared file. writeLogFile and upload are both static synchronized on Logger.class, so an
     * append never falls between an upload's read and its truncation.
     */
    private static final File LOG_FILE = new File(System.getProperty("java.io.tmpdir"), "beep.log");

    public static synchronized void writeLogFile(String tag, String msg) {
        Log.i(tag, msg);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // true appends, so the file keeps growing until an upload succeeds.
        try (FileWriter writer = new FileWriter(LOG_FILE, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file not written", e);
        }
    }

    /** Logs only in debug mode, since callers pass request and response data. */
    public static void logDebug(String tag, String msg) {
        if (!BeepInnerManager.getInstance().isReleaseMode()) {
            Log.d(tag, msg);
        }
    }

    /**
     * Sends the log file's text on a background thread and empties the file once the server took it.
     */
    public static void uploadLogsAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(context);
            }
        }).start();
    }

    /**
     * Uploads only when the config allows it and the last upload is more than a day old.
     */
    public static void scheduleLogUpload(Context context) {
        // A missing key reads as 0, so the first call uploads whenever the config enables it.
        long last = prefs(context).getLong("lastUpload", 0);
        if (BeepInnerManager.getInstance().getConfig().isLogUploadEnabled()
                && System.currentTimeMillis() - last > UPLOAD_INTERVAL_MILLIS) {
            uploadLogsAsync(context);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(".beep.log", Context.MODE_PRIVATE);
    }

    private static synchronized void upload(Context context) {
        try {
            // A missing file is sent as an empty log.
            String text = LOG_FILE.exists()
                    ? new String(Files.readAllBytes(LOG_FILE.toPath()), StandardCharsets.UTF_8) : "";
            JSONObject body = new JSONObject().put("log", text);
            // This runs under the class lock, so writeLogFile calls wait until the request returns
            // or times out after 30 seconds.
            ServerResponse response = BeepInnerManager.getInstance().getHttpClient()
                    .sendRequest(BeepInnerManager.getInstance().getBeepConfig().getLogURL(), body.toString(), 30);
            if (response.isSuccess()) {
                // Opening with append false truncates the file to zero length.
                new FileWriter(LOG_FILE, false).close();
                // The time is stored only on success, so a failed upload is tried again on the
                // next scheduleLogUpload.
                prefs(context).edit().putLong("lastUpload", System.currentTimeMillis()).apply();
            }
        } catch (IOException | ServerException | JSONException e) {
            Log.w(TAG, "log upload failed", e);
        }
    }
}
