package com.baidu.searchbox.plugin.api;

/**
 * Stand-in for the host app's plug-in API (not the host's own code): the host's receiver of a call's answer.
 */
public interface InvokeCallback {
    void onResult(int code, String message);
}
