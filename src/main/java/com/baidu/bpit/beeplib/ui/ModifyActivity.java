/*
 * Runs a three-step gesture change on top of BaseVerifyActivity. The screen starts in DRAW_OLD,
 * where shouldSkipVerify returns false so the base class checks the pattern. onVerifySuccess
 * reports that pattern to the native manager and moves to DRAW_FIRST, after which shouldSkipVerify
 * handles every draw itself. The new pattern must be drawn twice alike before gestureOK sends it,
 * and the native answer comes back through ModifyCallback on another thread and is moved to the UI
 * thread. The host's listener is answered by finishModify, the back button or the forget link,
 * each of which also closes the screen.
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.bpit.beeplib.IBPManager;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.inneruse.Logger;

import java.lang.ref.WeakReference;

/**
 * Gesture change: the current pattern is verified (the base class counts failures), then the new pattern is drawn
 * twice and handed to the native manager, which re-encrypts the keys under it.
 */
public class ModifyActivity extends BaseVerifyActivity {
    private enum GestureStep {
        DRAW_OLD, DRAW_FIRST, DRAW_SECOND
    }

    /**
     * Read on every draw. Only onVerifySuccess leaves DRAW_OLD, and a mismatched second draw falls
     * back to DRAW_FIRST, never to DRAW_OLD.
     */
    private GestureStep gestureStep = GestureStep.DRAW_OLD;
    /**
     * The first new pattern, kept to compare with the second draw and cleared on a mismatch.
     */
    private String firstPattern = "";
    private ModifyCallback beepCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beepCallback = new ModifyCallback(this);
        // Released to the native side like the other screens' callbacks; onResult takes ownership back.
        beepCallback.swigReleaseOwnership();
        titleMiddle.setText(R.string.reset_gesture);
        showMainContent(getString(R.string.draw_old_ges));
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showBottomText(getString(R.string.forget_ges));
        bottomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgetGesture();
            }
        });
        // Starts the native modify session for this user; its results arrive through
        // beepCallback.onResult.
        beep.getBeepManager().modifyBeepGesture(userInfo.toNativeUserInfo(), beepCallback);
    }

    /**
     * Once the current pattern is verified, the new patterns are handled here and never counted as failures.
     */
    @Override
    protected boolean shouldSkipVerify(String pattern) {
        if (gestureStep == GestureStep.DRAW_OLD) {
            return false;
        }
        if (gestureStep == GestureStep.DRAW_FIRST) {
            // pattern.length() is compared with the configured minimum: with gestMiniNum 4, a
            // pattern of length 3 is rejected and the step stays DRAW_FIRST.
            if (pattern.length() < BeepInnerManager.getInstance().getConfig().gestMiniNum) {
                patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                showErrorMessage(getString(R.string.ges_dot_less4));
            } else {
                firstPattern = pattern;
                gestureStep = GestureStep.DRAW_SECOND;
                patternLockView.clearPattern();
                showMainContent(getString(R.string.draw_ges_again));
                subContent.setVisibility(View.INVISIBLE);
            }
        } else if (!TextUtils.equals(firstPattern, pattern)) {
            // 两次输入不一致，重新开始
            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            showMainContent(getString(R.string.re_draw_ges));
            showErrorMessage(getString(R.string.ges_not_same));
            // Goes back to the first new draw, so the user must enter both new patterns again.
            gestureStep = GestureStep.DRAW_FIRST;
            firstPattern = "";
        } else {
            patternLockView.clearPattern();
            // The new pattern is sent only here, once both draws match; ModifyCallback.onResult
            // dismisses the progress dialog.
            beep.getBeepManager().gestureOK(beep.BEEP_TYPE_GESTUREModify, 1, pattern, beepCallback);
            showProgressDialog(R.string.reseting);
        }
        // Returning true for both new-pattern steps, whatever their outcome, keeps the base class
        // from verifying them.
        return true;
    }

    @Override
    protected void onVerifySuccess(String pattern) {
        // Reports the verified old pattern under the modify-auth type before the screen switches
        // to asking for the new one.
        beep.getBeepManager().gestureOK(beep.BEEP_TYPE_GESTUREModifyAuth, 1, pattern, beepCallback);
        gestureStep = GestureStep.DRAW_FIRST;
        patternLockView.clearPattern();
        showMainContent(getString(R.string.re_draw_ges));
        subContent.setVisibility(View.INVISIBLE);
        // The forget link disappears once the old pattern is accepted.
        bottomText.setVisibility(View.GONE);
    }

    @Override
    protected void onForgetGesture() {
        // Answers the host with failure first, then hands over to eID verification marked as
        // coming from the modify flow.
        BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
        BeepInnerManager.getInstance().getAbility().startEIDVerify(IBPManager.FROM_MODIFY);
        finish();
    }

    @Override
    public void onBackPressed() {
        BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
        finish();
    }

    @Override
    protected IBeepManagerCallback getBeepCallback() {
        return beepCallback;
    }

    private void finishModify(boolean ok) {
        // Any nonzero errcode shows the failure toast and reports false; RESULT_OK is set only on
        // success.
        Toast.makeText(getActivity(), ok ? R.string.reset_success : R.string.reset_failed, Toast.LENGTH_SHORT).show();
        BeepInnerManager.getInstance().getListener(listenerId).onResult(ok, null);
        if (ok) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Holds the activity weakly so that a pending native callback does not keep a closed screen
     * alive; if the activity is gone, the result is dropped.
     */
    private static class ModifyCallback extends IBeepManagerCallback {
        WeakReference<ModifyActivity> activityRef;

        ModifyCallback(ModifyActivity activity) {
            activityRef = new WeakReference<ModifyActivity>(activity);
        }

        @Override
        public void onResult(final int errcode, final String desc) {
            Logger.writeLogFile("ModifyResultCallback", "errcode" + errcode + " desc" + desc);
            final ModifyActivity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgressDialog();
                        // handleBaseResult sees the code first. Only when it returns false is
                        // errcode 0 taken as success and any other value as failure.
                        if (!activity.handleBaseResult(errcode, desc)) {
                            activity.finishModify(errcode == 0);
                        }
                    }
                });
            }
            // Runs whether or not the activity still exists, so ownership returns to Java after
            // every result.
            swigTakeOwnership();
        }
    }
}
