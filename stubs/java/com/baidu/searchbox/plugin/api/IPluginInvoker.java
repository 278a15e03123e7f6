package com.baidu.searchbox.plugin.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the host app's plug-in API (not the host's own code): the entry a plug-in exposes, with the members
 * this plug-in implements.
 */
public interface IPluginInvoker {
    Set<String> getMethodList();

    void invoke(Context context, String pluginPkg, String method, String param, InvokeCallback callback,
                InvokeListener[] invokeListeners);
}
