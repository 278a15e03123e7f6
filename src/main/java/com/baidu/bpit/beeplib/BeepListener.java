/*
 * Callback taken by the manager's verify and account calls; it carries a result flag and an
 * Intent.
 */
package com.baidu.bpit.beeplib;

import android.content.Intent;

/**
 * 回调结果类
 */
public interface BeepListener {
    public void onResult(boolean _result, Intent _intent);

}
