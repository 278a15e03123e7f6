package com.baidu.searchbox.plugin.api;

/**
 * Stand-in for the host app's plug-in API (not the host's own code): the host answers the plug-in's queries and
 * takes its commands through onExecute.
 */
public interface InvokeListener {
    Object onExecute(String param);
}
