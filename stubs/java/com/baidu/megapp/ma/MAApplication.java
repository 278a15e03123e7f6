package com.baidu.megapp.ma;

import android.app.Application;

/**
 * Stand-in for the host's plug-in framework (not the framework itself): a plain Application; with no host around,
 * it is its own application proxy.
 */
public class MAApplication extends Application {
    public Application getApplicationProxy() {
        return this;
    }
}
