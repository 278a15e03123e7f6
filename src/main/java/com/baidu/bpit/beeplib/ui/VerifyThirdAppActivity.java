/*
 * Pattern screen that asks the user to confirm an authorisation for a named third-party app.
 * start() registers the caller's BeepListener and passes its id with the app name and auth id as
 * extras, which onCreate uses to fill the prompts. Success, back, close and forgotten gesture each
 * report to that listener with an Intent carrying the auth id under "E_THIRD_APP_KEY".
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beeplib.BeepListener;
import com.baidu.bpit.beeplib.IBPManager;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;

public class VerifyThirdAppActivity extends BaseVerifyActivity
{
    private String thirdAppName;
    private String authId;

    /**
     * The listener is registered before the activity exists; its id travels in the "listenerId"
     * extra read by BasePatternActivity.
     */
    public static void start(Context context, String name, String authId, BeepListener listener)
    {
        Intent it = new Intent(context, VerifyThirdAppActivity.class);
        it.putExtra("VerifyThirdAppActivity_THIRD_NAME", name);
        it.putExtra("VerifyThirdAppActivity_AUTH_ID", authId);
        int id = BeepInnerManager.getInstance().registerListener(listener);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity))
        {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        it.putExtra("listenerId", id);
        context.startActivity(it);
    }

    /**
     * Reports failure to the caller before starting the FROM_LOCAL_THIRD_APP_VERIFY flow, so the
     * caller never waits on a result after this screen closes.
     */
    @Override
    protected void onForgetGesture()
    {
        Intent intent = new Intent();
        intent.putExtra("E_THIRD_APP_KEY", authId);
        BeepInnerManager.getInstance().getListener(listenerId).onResult(false, intent);
        BeepInnerManager.getInstance().getAbility().startEIDVerify(IBPManager.FROM_LOCAL_THIRD_APP_VERIFY);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back skips super: it closes any dialog, reports failure with the auth id and finishes.
        dismissAlertDialog();
        Intent intent = new Intent();
        intent.putExtra("E_THIRD_APP_KEY", authId);
        BeepInnerManager.getInstance().getListener(listenerId).onResult(false, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        thirdAppName = getIntent().getStringExtra("VerifyThirdAppActivity_THIRD_NAME");
        authId = getIntent().getStringExtra("VerifyThirdAppActivity_AUTH_ID");

        titleMiddle.setText(R.string.verify_ges);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setText(R.string.close);
        // The close link in the title reuses the back handling.
        titleLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        showMainContent(thirdAppName + " " + getString(R.string.auth_verify_suffix));
        showSubHint(getString(R.string.user_gesture_verify_eim));
        showBottomText(getString(R.string.forget_ges));
        // Set after showBottomText, which clears any earlier click handler.
        bottomText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onForgetGesture();
            }
        });
    }

    @Override
    protected void onVerifySuccess(String gesture)
    {
        Intent intent = new Intent();
        intent.putExtra("E_THIRD_APP_KEY", authId);
        // The result is delivered before finish() releases the listener.
        BeepInnerManager.getInstance().getListener(listenerId).onResult(true, intent);
        finish();
    }

    @Override
    protected IBeepManagerCallback getBeepCallback()
    {
        // With no callback, BaseVerifyActivity's daily-limit report is sent with null.
        return null;
    }
}
