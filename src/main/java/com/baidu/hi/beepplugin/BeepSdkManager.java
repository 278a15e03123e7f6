/*
 * Bridges the plugin's string-based calls to the BPSessionManager SDK singleton. Each operation
 * takes its input as plain arguments or a JSON string and calls the matching SDK method with a
 * BeepListener. It then turns the SDK's boolean answer, or a thrown GestureNotFoundException, into
 * an InvokeCallback code of 200, 400 or 404 with a short string payload. In the other direction,
 * init hands the SDK an IBPBaseAbility whose methods forward every query and command to the host's
 * InvokeListener as a plain string key, so device, user and dialog requests travel back through
 * that one listener. One lazily created instance is shared by all callers.
 */
package com.baidu.hi.beepplugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.bpit.beeplib.BPSessionManager;
import com.baidu.bpit.beeplib.BeepListener;
import com.baidu.bpit.beeplib.GestureNotFoundException;
import com.baidu.bpit.beeplib.IBPBaseAbility;
import com.baidu.hi.beepplugin.auth.BeepInfo;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state besides the shared instance; every method reaches the SDK through
 * BPSessionManager.instance().
 */
public class BeepSdkManager implements IBeepManager {
    private static final String TAG = "BeepSdkManager";
    /**
     * Declared volatile so the double-checked locking in getManager never lets another thread see
     * a reference to a half-constructed instance.
     */
    private static volatile BeepSdkManager manager;
    /**
     * Keys read by analysisPush from the JSON given to verifyBeepServer and
     * verifyBeepServerWithQrCode; thirdName becomes the BeepInfo title.
     */
    private static final String AUTH_ID = "authId";
    private static final String THIRD_NAME = "thirdName";
    private static final String REQUEST_TIME = "requestTime";
    /**
     * Keys read by afterEIDAuthSuccess; when absent, the call goes on with beepUrl empty and
     * fromType 0.
     */
    private static final String BEEP_URL = "beepUrl";
    private static final String FROM_TYPE = "fromType";
    /**
     * These and the keys below are the commands that the ability built in init sends through
     * listener.onExecute. Getters send the bare key and cast the reply to String, while
     * startEIDVerify, log, openAppDialog and closeAppDialog append a space and an argument.
     */
    private static final String SEC_ID = "secId";
    private static final String CORP_ID = "corpId";
    private static final String DEVICE_ID = "deviceId";
    private static final String CLIENT_ID = "clientId";
    private static final String CUID = "cuid";
    //底层需要
    private static final String USER_NAME = "userName";
    private static final String IMEI = "imei";
    private static final String MAC = "mac";
    private static final String HI_VERSION = "hiVersion";
    private static final String SYSTEM_VERSION = "systemVersion";
    private static final String MANUFACTURER = "manufacturer";
    private static final String CLIENT_TYPE = "clientType";
    private static final String NETWORK_TYPE = "networkType";
    private static final String APP_STATUS = "appStatus";
    private static final String START_EIDVERIFY = "startEIDVerify";
    private static final String LOG = "log";
    private static final String OPEN_APP_DIALOG = "openAppDialog";
    private static final String CLOSE_APP_DIALOG = "closeAppDialog";
    //Success Code
    private static final int SUCCESS_CODE = 200;
    //Error Code
    static final int FAILED_CODE = 400;
    /**
     * Sent when the SDK throws GestureNotFoundException, and by gestureExist when it reports
     * false, so callers can tell a gesture problem from an ordinary 400 failure.
     */
    private static final int GESTURE_NOT_FOUND_CODE = 404;


    /**
     * Private so getManager is the only way to obtain an instance.
     */
    private BeepSdkManager() {
    }

    public static BeepSdkManager getManager() {
        // The outer check skips locking once the instance exists; the inner check, under the class
        // lock, stops two threads that both saw null from each creating one.
        if (manager == null) {
            synchronized (BeepSdkManager.class) {
                if (manager == null) {
                    manager = new BeepSdkManager();
                }
            }
        }

        return manager;
    }

    @Override
    public void verifyBeepServer(Context context, String params, final InvokeCallback resultCallback) {
        // analysisPush never returns null, so the null test on beepInfo cannot fire; the authId
        // and title checks are the real guard.
        BeepInfo beepInfo = analysisPush(params);
        // If authId or thirdName is missing or the JSON is malformed, the caller gets 400.
        if (beepInfo == null || beepInfo.getAuthId() == null || beepInfo.getTitle() == null) {
            if (resultCallback != null) {
                resultCallback.onResult(FAILED_CODE, "false");
            }
            return;
        }
        try {
            // Passes the parsed authId, the title taken from thirdName and the timestamp to the
            // SDK; when requestTime was absent, whatever timestamp BeepInfo already holds is used.
            BPSessionManager.instance().verifyBeepServer(context, beepInfo.getAuthId(), beepInfo.getTitle(), beepInfo.getTimestamp(), new BeepListener() {
                        @Override
                        public void onResult(boolean success, Intent intent) {
                            if (resultCallback != null) {
                                // success + "" yields the string "true" or "false", so a failed
                                // check arrives as code 400 with payload "false".
                                resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success + "");
                            }
                        }
                    }
            );
        } catch (GestureNotFoundException e) {
            e.printStackTrace();
            // Turns a thrown GestureNotFoundException into code 404 with the text "Gesture Not
            // Found"; the same mapping is repeated in each gesture-dependent method below.
            if (resultCallback != null) {
                resultCallback.onResult(GESTURE_NOT_FOUND_CODE, "Gesture Not Found");
            }
        }
    }

    @Override
    public void verifyBeepUrl(Context context, final InvokeCallback resultCallback) {
        try {
            BPSessionManager.instance().verifyBeepUrl(context, new BeepListener() {
                @Override
                public void onResult(boolean success, Intent intent) {
                    if (resultCallback != null) {
                        // On success with an Intent, the payload is its E_ID_URLINFO string extra,
                        // which is null if that extra is absent. A failure gives a null payload
                        // with code 400, and a success with a null Intent gives a null payload
                        // with code 200.
                        resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success && intent != null ? intent.getStringExtra("E_ID_URLINFO") : null);
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(GESTURE_NOT_FOUND_CODE, "Gesture Not Found");
            }
        }
    }

    @Override
    public void unRegBeepServer(Context context, final InvokeCallback resultCallback) {
        try {
            BPSessionManager.instance().unRegBeepServer(context, new BeepListener() {
                @Override
                public void onResult(boolean success, Intent intent) {
                    if (resultCallback != null) {
                        resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success + "");
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(GESTURE_NOT_FOUND_CODE, "Gesture Not Found");
            }
        }
    }

    @Override
    public void modifyBeepGesture(Context context, final InvokeCallback resultCallback) {
        try {
            BPSessionManager.instance().modifyBeepGesture(context, new BeepListener() {
                @Override
                public void onResult(boolean success, Intent intent) {
                    if (resultCallback != null) {
                        resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success + "");
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(GESTURE_NOT_FOUND_CODE, "Gesture Not Found");
            }
        }
    }

    @Override
    public void init(Context context, boolean debug, final InvokeCallback resultCallback, final InvokeListener listener) {
        // Every method forwards to the listener passed to init, so the SDK's requests for user,
        // device and app data are answered by the host through onExecute.
        IBPBaseAbility ibpBaseAbility = new IBPBaseAbility() {
            @Override
            public String getCurrentUsername() {
                // The reply to each getter key is cast to String, so the listener must return a
                // String or null for these keys or a ClassCastException is thrown.
                return (String) listener.onExecute(USER_NAME);
            }

            @Override
            public String getDeviceId() {
                return (String) listener.onExecute(DEVICE_ID);
            }

            @Override
            public String getClientId() {
                return (String) listener.onExecute(CLIENT_ID);
            }

            @Override
            public void startEIDVerify(int fromType) {
                // Sends a command rather than a query: fromType 2 becomes the string
                // "startEIDVerify 2", and the return value is ignored.
                listener.onExecute(START_EIDVERIFY + " " + fromType);
            }

            @Override
            public void log(String logString) {
                // For example, the message "ready" is sent as "log ready".
                listener.onExecute(LOG + " " + logString);
            }

            @Override
            public String getCorpId() {
                return (String) listener.onExecute(CORP_ID);
            }

            @Override
            public String getSecId() {
                return (String) listener.onExecute(SEC_ID);
            }

            @Override
            public String getHiVersion() {
                return (String) listener.onExecute(HI_VERSION);
            }

            @Override
            public String getSystemVersion() {
                return (String) listener.onExecute(SYSTEM_VERSION);
            }

            @Override
            public String getManufacturer() {
                return (String) listener.onExecute(MANUFACTURER);
            }

            @Override
            public String getClientType() {
                return (String) listener.onExecute(CLIENT_TYPE);
            }

            @Override
            public String getNetworkType() {
                return (String) listener.onExecute(NETWORK_TYPE);
            }

            @Override
            public String getAppStatus() {
                return (String) listener.onExecute(APP_STATUS);
            }

            @Override
            public String getMAC() {
                return (String) listener.onExecute(MAC);
            }

            @Override
            public String getIMEI() {
                return (String) listener.onExecute(IMEI);
            }

            @Override
            public String getCUID(String defaultCuid) {
                String cuid = (String) listener.onExecute(CUID);
                // Falls back to the SDK-supplied defaultCuid when the host returns null or an
                // empty string.
                return !TextUtils.isEmpty(cuid) ? cuid : defaultCuid;
            }

            @Override
            public void openAppDialog(String title, String desc, String leftBtnTxt, String rightBtnTxt, String url) {
                // Packs the five dialog fields into one JSON object so they can travel as a single
                // string through onExecute.
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("title", title);
                    requestBody.put("desc", desc);
                    requestBody.put("leftBtnTxt", leftBtnTxt);
                    requestBody.put("rightBtnTxt", rightBtnTxt);
                    requestBody.put("url", url);
                } catch (JSONException e) {
                    listener.onExecute(LOG + OPEN_APP_DIALOG + " JSONException");
                }
                // org.json drops a key whose value is put as null, so the request is sent only
                // when all five arguments are non-null and no put failed; otherwise no dialog is
                // requested.
                if (requestBody.length() == 5)
                    listener.onExecute(OPEN_APP_DIALOG + " " + requestBody.toString());
            }

            @Override
            public void closeAppDialog(String title) {
                // A null title is sent as "closeAppDialog null" through string concatenation.
                listener.onExecute(CLOSE_APP_DIALOG + " " + title);
            }
        };

        // The SDK init returns its outcome directly, so resultCallback is answered before this
        // method returns.
        boolean initResult = BPSessionManager.instance().init(context, debug, ibpBaseAbility);
        if (resultCallback != null) resultCallback.onResult(initResult ? SUCCESS_CODE : FAILED_CODE, initResult ? "initSuccess" : "initFailed");
    }

    @Override
    public void gestureExist(InvokeCallback resultCallback) {
        boolean result = BPSessionManager.instance().gestureExist();
        Log.d(TAG, "---gestureExist" + result);
        // A false result is reported as 404, not 400, with payload "false".
        if (resultCallback != null) resultCallback.onResult(result ? SUCCESS_CODE : GESTURE_NOT_FOUND_CODE, result + "");
    }

    @Override
    public void afterEIDAuthSuccess(final Context context, String params, final InvokeCallback resultCallback) {
        // These defaults are kept when a key is absent or the JSON cannot be parsed; even then,
        // the SDK is still called.
        int fromType = 0;
        String beepUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has(FROM_TYPE)) {
                fromType = jsonObject.getInt(FROM_TYPE);
            }
            if (jsonObject.has(BEEP_URL)) {
                beepUrl = jsonObject.getString(BEEP_URL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BPSessionManager.instance().afterEIDAuthSuccess(context, fromType, beepUrl, new BeepListener() {
            @Override
            public void onResult(boolean success, Intent intent) {
                if (resultCallback != null) {
                    resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success + "");
                }
            }
        });
    }

    /**
     * Fills a new BeepInfo with whichever of authId, thirdName and requestTime are present. A
     * parse failure is only printed, so fields set before it stay set and the rest keep BeepInfo's
     * defaults. For example, {"authId":"a","thirdName":"t"} yields authId "a" and title "t" with
     * the timestamp left unset.
     */
    private BeepInfo analysisPush(String message) {
        BeepInfo beep = new BeepInfo();
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has(AUTH_ID)) {
                beep.setAuthId(jsonObject.getString(AUTH_ID));
            }
            if (jsonObject.has(THIRD_NAME)) {
                beep.setTitle(jsonObject.getString(THIRD_NAME));
            }
            if (jsonObject.has(REQUEST_TIME)) {
                // getLong fails on a value that is not numeric, which lands in the catch after
                // authId and title have already been set.
                beep.setTimestamp(jsonObject.getLong(REQUEST_TIME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beep;
    }

    @Override
    public void wipeBeepData(Context context, InvokeCallback resultCallback) {
        // The SDK call gives back no result, so success is reported whenever it returns.
        BPSessionManager.instance().wipeBeepData();
        if (resultCallback != null) {
            resultCallback.onResult(SUCCESS_CODE, "true");
        }
    }

    @Override
    public void pullBeepVerifyRequest(Context context, final InvokeCallback resultCallback) {
        try {
            // Unlike the other verify calls, this SDK method takes no Context.
            BPSessionManager.instance().pullBeepVerifyRequest(new BeepListener() {
                @Override
                public void onResult(boolean success, Intent intent) {
                    if (resultCallback != null) {
                        resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success + "");
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(GESTURE_NOT_FOUND_CODE, "Gesture Not Found");
            }
        }
    }

    @Override
    public void verifyLocalThirdApp(Context context, String title, String param, final InvokeCallback resultCallback) {
        try {
            BPSessionManager.instance().verifyLocalThirdApp(context, title, param, new BeepListener() {
                @Override
                public void onResult(boolean success, Intent data) {
                    if (resultCallback != null) {
                        // On success with data, the payload is its E_THIRD_APP_KEY string extra;
                        // otherwise it is null, as in verifyBeepUrl.
                        resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success && data != null? data.getStringExtra("E_THIRD_APP_KEY") : null);
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(GESTURE_NOT_FOUND_CODE, "Gesture Not Found");
            }
        }
    }

    @Override
    public void verifyBeepServerWithQrCode(Context context, String params, final InvokeCallback resultCallback) {
        // This uses the same parsing and the same 400 answer on missing fields as
        // verifyBeepServer.
        BeepInfo beepInfo = analysisPush(params);
        if (beepInfo == null || beepInfo.getAuthId() == null || beepInfo.getTitle() == null) {
            if (resultCallback != null) {
                resultCallback.onResult(FAILED_CODE, "false");
            }
            return;
        }
        try {
            // Differs from verifyBeepServer only in the SDK method called.
            BPSessionManager.instance().verifyBeepServerWithQrCode(context, beepInfo.getAuthId(), beepInfo.getTitle(), beepInfo.getTimestamp(), new BeepListener() {
                        @Override
                        public void onResult(boolean success, Intent intent) {
                            if (resultCallback != null) {
                                resultCallback.onResult(success ? SUCCESS_CODE : FAILED_CODE, success + "");
                            }
                        }
                    }
            );
        } catch (GestureNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(GESTURE_NOT_FOUND_CODE, "Gesture Not Found");
            }
        }
    }

    @Override
    public void onAppDialogClosed(String params, InvokeCallback resultCallback) {
        // The params string is handed to the SDK unparsed, and success is reported with an empty
        // payload once that call returns.
        BPSessionManager.instance().onAppDialogClosed(params);
        if (resultCallback != null) resultCallback.onResult(SUCCESS_CODE, "");
    }
}
