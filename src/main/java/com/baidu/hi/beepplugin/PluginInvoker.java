/*
 * Serves as the entry point that the plugin framework calls by method name. getMethodList
 * advertises the supported names, and invoke maps each name to the matching IBeepManager call on
 * the shared BeepSdkManager. When running under MAApplication, invoke first aligns the resources'
 * configuration with the host application's. Parameters arrive as one string, parsed here only for
 * verifyThirdApp; every other method passes it through or ignores it, and results flow back
 * through the given callback.
 */
package com.baidu.hi.beepplugin;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.baidu.megapp.ma.MAApplication;
import com.baidu.searchbox.plugin.api.IPluginInvoker;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginInvoker implements IPluginInvoker {
    private static final String TAG = "PluginInvoker";
    private static final String VERIFY_BEEP_SERVER = "verifyBeepServer";
    private static final String VERIFY_BEEP_URL = "verifyBeepUrl";
    private static final String UNREG_BEEP_SERVER = "unRegBeepServer";
    private static final String MODIFY_BEEP_GESTURE = "modifyBeepGesture";
    private static final String INIT = "init";
    private static final String GESTURE_EXIST = "gestureExist";
    private static final String AFTER_EIDAUTH_SUCCESS = "afterEIDAuthSuccess";
    private static final String WIPE_BEEP_DATA = "wipeBeepData";
    private static final String PULL_BEEP_VERIFY_REQUEST = "pullBeepVerifyRequest";
    /**
     * Public name for verifyLocalThirdApp; its param is a JSON object with the title and param
     * keys below.
     */
    private static final String VERIFY_THIRD_APP = "verifyThirdApp";
    private static final String TITLE = "title";
    private static final String ON_APP_DIALOG_CLOSED = "onAppDialogClosed";
    private static final String PARAM = "param";
    private static final String VERIFY_BEEP_SERVER_QR = "verifyBeepServerWithQrCode";

    @Override
    public Set<String> getMethodList() {
        // Builds a new set on each call holding the twelve names that invoke's switch handles, so
        // adding an operation means adding it both here and there.
        Set<String> methodList = new HashSet<>();
        methodList.add(VERIFY_BEEP_SERVER);
        methodList.add(VERIFY_BEEP_URL);
        methodList.add(UNREG_BEEP_SERVER);
        methodList.add(MODIFY_BEEP_GESTURE);
        methodList.add(INIT);
        methodList.add(GESTURE_EXIST);
        methodList.add(AFTER_EIDAUTH_SUCCESS);
        methodList.add(WIPE_BEEP_DATA);
        methodList.add(PULL_BEEP_VERIFY_REQUEST);
        methodList.add(VERIFY_THIRD_APP);
        methodList.add(VERIFY_BEEP_SERVER_QR);
        methodList.add(ON_APP_DIALOG_CLOSED);
        return methodList;
    }

    @Override
    public void invoke(Context context, String pluginPkg, String method, String param, InvokeCallback callback, InvokeListener[] invokeListeners) {
        // Copies the configuration of the application proxy's resources onto this context's
        // resources before any work, so resources resolved by the plugin follow the host's current
        // configuration.
        if (context instanceof MAApplication) {
            MAApplication application = (MAApplication) context;
            Configuration configuration = application.getApplicationProxy().getResources().getConfiguration();
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        // The param is left out of the log, since the verify calls carry authentication data in it.
        Log.d(TAG, "--method--" + method + "      --packageName---" + context.getPackageName());
        // Every invoke goes to the single shared manager.
        IBeepManager iBeepManager = BeepSdkManager.getManager();
        switch (method) {
            case VERIFY_BEEP_SERVER:
                // verifyBeepServer, afterEIDAuthSuccess, verifyBeepServerWithQrCode and
                // onAppDialogClosed receive the raw param string unparsed.
                iBeepManager.verifyBeepServer(context, param, callback);
                break;
            // verifyBeepUrl, unRegBeepServer, modifyBeepGesture, gestureExist, wipeBeepData and
            // pullBeepVerifyRequest take no param, so whatever string arrives is ignored.
            case VERIFY_BEEP_URL:
                iBeepManager.verifyBeepUrl(context, callback);
                break;
            case UNREG_BEEP_SERVER:
                iBeepManager.unRegBeepServer(context, callback);
                break;
            case MODIFY_BEEP_GESTURE:
                iBeepManager.modifyBeepGesture(context, callback);
                break;
            case INIT:
                // Any param other than "0", including null, turns debug mode on. Only the first
                // listener is used; when none is given, null is passed on.
                iBeepManager.init(context, !"0".equals(param), callback, invokeListeners != null && invokeListeners.length > 0 ? invokeListeners[0] : null);
                break;
            case GESTURE_EXIST:
                iBeepManager.gestureExist(callback);
                break;
            case AFTER_EIDAUTH_SUCCESS:
                iBeepManager.afterEIDAuthSuccess(context, param, callback);
                break;
            case WIPE_BEEP_DATA:
                iBeepManager.wipeBeepData(context, callback);
                break;
            case PULL_BEEP_VERIFY_REQUEST:
                iBeepManager.pullBeepVerifyRequest(context, callback);
                break;
            case VERIFY_THIRD_APP:
                try {
                    // Malformed JSON is printed and answered with 400. The key "verifyThirdApp"
                    // maps to verifyLocalThirdApp, and a missing title becomes an empty string
                    // while a missing param becomes null.
                    JSONObject jsonObject = new JSONObject(param);
                    String title = jsonObject.has(TITLE) ? jsonObject.getString(TITLE) : "";
                    String content = jsonObject.has(PARAM) ? jsonObject.getString(PARAM) : null;
                    iBeepManager.verifyLocalThirdApp(context, title, content, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // The payload is null, matching the null payload verifyLocalThirdApp gives
                        // on its own failures.
                        callback.onResult(BeepSdkManager.FAILED_CODE, null);
                    }
                }
                break;
            case VERIFY_BEEP_SERVER_QR:
                iBeepManager.verifyBeepServerWithQrCode(context, param, callback);
                break;
            case ON_APP_DIALOG_CLOSED:
                iBeepManager.onAppDialogClosed(param, callback);
                break;

            // An unknown method name does nothing and never calls callback, so a caller waiting on
            // it gets no answer.
            default:
                break;
        }
    }
}
