/*
 * Declares the twelve operations the plugin exposes; none returns a value, and each answers
 * through the InvokeCallback it is given. BeepSdkManager implements it, and PluginInvoker
 * dispatches to it by method name.
 */
package com.baidu.hi.beepplugin;

import android.content.Context;

import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;

public interface IBeepManager {

    void verifyBeepUrl(Context context, InvokeCallback resultCallback);

    void verifyBeepServer(Context context, String params, InvokeCallback resultCallback);

    void unRegBeepServer(Context context, InvokeCallback resultCallback);

    void modifyBeepGesture(Context context, InvokeCallback resultCallback);

    /**
     * listener is the host channel that answers the SDK's data queries and commands; debug is
     * passed straight to the SDK.
     */
    void init(Context context, boolean debug, InvokeCallback resultCallback, InvokeListener listener);

    void gestureExist(InvokeCallback resultCallback);

    void afterEIDAuthSuccess(Context context, String params, InvokeCallback resultCallback);

    void wipeBeepData(Context context, InvokeCallback resultCallback);

    void pullBeepVerifyRequest(Context context, InvokeCallback resultCallback);

    void verifyLocalThirdApp(Context context, String title, String param, InvokeCallback resultCallback);

    void verifyBeepServerWithQrCode(Context context, String params, InvokeCallback resultCallback);

    void onAppDialogClosed(String json, InvokeCallback callback);
}
