/*
 * Overrides getActivity() as public, returning MAActivity's result unchanged.
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;

import com.baidu.megapp.ma.MAActivity;

public class PluginActivity extends MAActivity
{
    @Override
    public Activity getActivity()
    {
        return super.getActivity();
    }
}
