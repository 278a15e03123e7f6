package com.baidu.megapp.ma;

import android.app.Activity;

/**
 * Stand-in for the host's plug-in framework (not the framework itself): a plain Activity whose getActivity() is
 * itself.
 */
public class MAActivity extends Activity {
    public Activity getActivity() {
        return this;
    }
}
