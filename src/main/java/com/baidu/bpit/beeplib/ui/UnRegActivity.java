/*
 * Removes the user's registered pattern. BaseVerifyActivity has the user draw the old pattern
 * first, and onVerifySuccess then sends unRegBeepServer with the base class's userInfo. The native
 * result comes back through UnRegCallback on the UI thread. finishUnreg reports it to the
 * listener, shows a toast on success and sets the activity result. The back key, the back arrow
 * and "forget pattern" each end the screen with a failure report.
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.bpit.beeplib.IBPManager;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.inneruse.Logger;

import java.lang.ref.WeakReference;

public class UnRegActivity extends BaseVerifyActivity {
    /**
     * Created in onCreate and returned through getBeepCallback, so the base class and the
     * unregister call share one callback.
     */
    private UnRegCallback beepCallback;
    @Override
    protected void onPatternStarted() {
        showMainContent(getString(R.string.draw_old_ges));
    }


    /**
     * The listener is notified before the result code is set and the activity finishes. The toast
     * appears only on success; a failure closes the screen silently with RESULT_CANCELED.
     */
    private void finishUnreg(boolean ok) {
        BeepInnerManager.getInstance().getListener(listenerId).onResult(ok, null);
        if (ok) {
            Toast.makeText(getActivity(),
                    ok ? R.string.unregok : R.string.unregfail,
                    Toast.LENGTH_SHORT).show();
        }
        setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onVerifySuccess(String pattern) {
        // Runs only after the base class accepted the drawn pattern. The progress dialog stays
        // until UnRegCallback dismisses it.
        beep.getBeepManager().unRegBeepServer(userInfo.toNativeUserInfo(), beepCallback);
        showProgressDialog(R.string.unreging);

}

    @Override
    protected void onForgetGesture() {
        BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
        // "Forget pattern" reports failure first, then starts the external verification flow with
        // FROM_UNREG.
        BeepInnerManager.getInstance().getAbility().startEIDVerify(IBPManager.FROM_UNREG);
        finish();
    }

    @Override
    protected IBeepManagerCallback getBeepCallback() {
        return beepCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beepCallback = new UnRegCallback(this);
        // SWIG ownership goes to the native side here, and onResult takes it back.
        beepCallback.swigReleaseOwnership();
        showMainContent(getString(R.string.draw_old_ges));
        titleMiddle.setText(R.string.unreg_ges);
        titleLeftImage.setVisibility(View.VISIBLE);
        // The back arrow and the back key both end the flow through finishUnreg(false).
        titleLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUnreg(false);
            }
        });
        showBottomText(getString(R.string.forget_ges));
        bottomText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onForgetGesture();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishUnreg(false);
    }

    /**
     * When the running activity receives a new intent, the manager's current user is cleared.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BeepInnerManager.getInstance().clearCurrentUser();
    }

    private static class UnRegCallback extends IBeepManagerCallback {
        WeakReference<UnRegActivity> activityRef;
        public UnRegCallback(UnRegActivity activity) {
            activityRef = new WeakReference<UnRegActivity>(activity);
        }

        @Override
        public void onResult(final int errcode, final String desc) {
            Logger.logDebug("ResultCallback", "errcode" + errcode + " desc" + desc);
            if (activityRef.get() != null) {
                // The native result can arrive off the UI thread. The reference is checked again
                // inside the runnable in case the activity is gone by then.
                activityRef.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        UnRegActivity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        activity.dismissProgressDialog();
                        // Only errcode 0 counts as success among the codes that handleBaseResult
                        // does not consume.
                        if (!activity.handleBaseResult(errcode,desc)) {
                            activity.finishUnreg(errcode == 0);
                        }
                    }
                });
            }
            swigTakeOwnership();
        }

    }
}
