/*
 * Runs the two-step pattern registration screen: the user draws a pattern, draws it again to
 * confirm, and the matching pattern goes to the native beep manager. onCreate first sends a
 * registration request through regBeepServer, and the confirmed pattern is later sent with
 * gestureOK. Both calls report to the same RegCallback, which moves to the UI thread and calls
 * finishWithResult. That method tells the listener registered in start the outcome, shows a toast,
 * and either finishes or opens ResetGesSuccessActivity. The fromWhere code from the intent decides
 * the titles, the prompts, the toast wording and what happens after success.
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.baidu.bpit.beepjni.BIBPUserInfo;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.bpit.beeplib.BeepListener;
import com.baidu.bpit.beeplib.IBPManager;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.inneruse.Logger;

import java.lang.ref.WeakReference;

public class RegActivity extends BasePatternActivity {
    /**
     * Flow code read from the intent in onCreate. setupViews, onPatternEntered and
     * finishWithResult all branch on it.
     */
    private int fromWhere = 0;
    private String beepUrl;
    private enum GestureStep {
        DRAW_FIRST, DRAW_SECOND
    };
    /**
     * Which of the two drawings comes next. It is set to DRAW_SECOND only after an accepted first
     * pattern, and it goes back to DRAW_FIRST on a mismatch or on back.
     */
    private GestureStep gestureStep;
    /**
     * The accepted first drawing, kept for comparison with the second. It is emptied each time the
     * flow returns to step one.
     */
    private String firstPattern = "";
    /**
     * Shared by the registration request and the gestureOK call, so both results arrive at the
     * same onResult.
     */
    private RegCallback beepCallback;
    /**
     * The listener is stored in BeepInnerManager and only its int id travels in the intent; the
     * activity later fetches the listener again by that id. FLAG_ACTIVITY_NEW_TASK is added
     * because Android requires it when an activity is started from a context that is not an
     * Activity.
     */
    public static void start(Context context, int fromWhere, String url, BeepListener listener) {
        Intent i = new Intent(context, RegActivity.class);
        i.putExtra("fromWhere", fromWhere);
        i.putExtra("BeepUrl", url);
        int listenerId = BeepInnerManager.getInstance().registerListener(listener);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("listenerId", listenerId);
        context.startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8999 is the request code used for ResetGesSuccessActivity. When that screen returns,
        // this one closes with RESULT_OK whatever result code came back.
        if (requestCode == 8999) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    protected void clearCurrentUser() {
        BeepInnerManager.getInstance().clearCurrentUser();
    }

    @Override
    protected void onPatternStarted() {
        // In the second step, each new stroke restores the "draw again" prompt and hides the sub
        // line.
        if (gestureStep == GestureStep.DRAW_SECOND) {
            showMainContent(getString(R.string.draw_ges_again));
            subContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports the result to the listener exactly once and closes or moves on. showAlert controls
     * only the toast. FROM_VERIFY and FROM_PUSH open the success screen instead of finishing, so
     * finishing waits for onActivityResult.
     */
    private void finishWithResult(boolean showAlert, boolean ok) {
        if (ok) {
            // FROM_MODIFY and FROM_E_AUTH_VERIFY are reset flows and get the reset toast;
            // FROM_NORMAL and FROM_SETUP are first-time registration and get the registration toast.
            if (fromWhere == IBPManager.FROM_E_AUTH_VERIFY ||
                    fromWhere == IBPManager.FROM_MODIFY) {
                if (showAlert)
                    Toast.makeText(this, R.string.reset_success,
                            Toast.LENGTH_SHORT).show();
                BeepInnerManager.getInstance().getListener(listenerId).onResult(true, null);
                setResult(RESULT_OK);
                finish();
            } else if (fromWhere == IBPManager.FROM_NORMAL ||
                    fromWhere == IBPManager.FROM_SETUP) {
                if (showAlert)
                    Toast.makeText(getActivity(), R.string.regok,
                            Toast.LENGTH_SHORT).show();
                BeepInnerManager.getInstance().getListener(listenerId).onResult(true, null);
                setResult(RESULT_OK);
                finish();
            } else if (fromWhere == IBPManager.FROM_VERIFY) {
                BeepInnerManager
                        .getInstance()
                        .getListener(listenerId)
                        .onResult(
                                true,
                                null);
                // The listener has already been told of success. This activity stays open until
                // the success screen returns through onActivityResult.
                startActivityForResult(new Intent(getActivity(),
                        ResetGesSuccessActivity.class), 8999);
            } else if (fromWhere == IBPManager.FROM_PUSH) {
                BeepInnerManager.getInstance().getListener(listenerId).onResult( true, null);
                Intent intent = new Intent(getActivity(), ResetGesSuccessActivity.class);
                // Only this path passes fromWhere to the success screen, which checks it to choose
                // its text.
                intent.putExtra("fromWhere", fromWhere);
                startActivityForResult(intent,
                    8999);
            } else {
                // Any other flow code reports success and finishes without setResult, so the
                // caller gets the default RESULT_CANCELED.
                BeepInnerManager.getInstance().getListener(listenerId).onResult(true, null);
                finish();
            }

        } else {
            // Failure wording splits the same way: FROM_NORMAL, FROM_PUSH and FROM_SETUP get the
            // generic failure toast, and every other code gets the reset-failed toast.
            if (fromWhere == IBPManager.FROM_NORMAL
                    || fromWhere == IBPManager.FROM_PUSH
                    || fromWhere == IBPManager.FROM_SETUP ) {
                if (showAlert)
                    Toast.makeText(getActivity(), 
                            R.string.op_failed,
                            Toast.LENGTH_SHORT).show();
                BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
                finish();
            } else {
                if (showAlert)
                    Toast.makeText(this, R.string.reset_failed,
                            Toast.LENGTH_SHORT)
                            .show();
                BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
                finish();
            }
        }
    }

    /**
     * Puts the screen into its step-one state. It runs at creation, after the mismatch shake ends,
     * and when back is pressed in step two. It clears the drawn pattern and sets the title, the
     * prompt and the title-bar buttons from fromWhere.
     */
    private void setupViews() {
        patternLockView.clearPattern();
        titleLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (fromWhere == IBPManager.FROM_NORMAL 
                || fromWhere == IBPManager.FROM_PUSH
                || fromWhere == IBPManager.FROM_SETUP 
                ) {
            titleMiddle.setText(R.string.set_gesture);
            showMainContent(getString(R.string.draw_new_ges_first));
            titleLeftImage.setVisibility(View.VISIBLE);
            // Only FROM_NORMAL can be skipped: it hides the back arrow and offers a skip button. The
            // skip dialog appears only before the first pattern is accepted.
            if (fromWhere == IBPManager.FROM_NORMAL) {
                titleLeftImage.setVisibility(View.GONE);
                showSubHint(getString(R.string.ges_reg_hint));
                titleRight.setVisibility(View.VISIBLE);
                titleRight.setText(R.string.skip);
                titleRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gestureStep == GestureStep.DRAW_FIRST) {
                            showDialog(
                                    getString(R.string.skip_reg_warning),
                                    R.string.skip, new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Skipping reports failure to the listener, with no
                                            // toast.
                                            finishWithResult(false, false);
                                            finish();
                                        }
                                    }, R.string.set,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissAlertDialog();
                                        }
                                    });
                        }
                    }
                });

            }
        } else {
            if (fromWhere == IBPManager.FROM_MODIFY) {
                showMainContent(getString(R.string.re_draw_ges));
                subContent.setVisibility(View.INVISIBLE);
                titleMiddle.setText(R.string.reset_gesture);
                titleRight.setVisibility(View.GONE);
                titleLeftImage.setVisibility(View.VISIBLE);
            } else {
                showMainContent(getString(R.string.re_draw_ges));
                subContent.setVisibility(View.INVISIBLE);
                titleMiddle.setText(R.string.reset_gesture);
                titleRight.setVisibility(View.GONE);
                titleLeftImage.setVisibility(View.VISIBLE);
            }
        }
        // Both branches above set the same views; only FROM_MODIFY takes the first branch.
        bottomText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager's current user is cleared on every creation, before the registration request
        // is built.
        clearCurrentUser();
        // A missing fromWhere defaults to FROM_NORMAL, the skippable first-time registration.
        fromWhere = getIntent().getIntExtra("fromWhere", IBPManager.FROM_NORMAL);
        beepUrl = getIntent().getStringExtra("BeepUrl");
        gestureStep = GestureStep.DRAW_FIRST;
        setupViews();
        // The request carries the device id and current username from the ability, the SDK
        // identifier as facet ID, and beepUrl, which stays null when the intent has no BeepUrl
        // extra.
        BIBPUserInfo userInfo = new BIBPUserInfo();
        userInfo.setDeviceID(BeepInnerManager.getInstance().getAbility().getDeviceId());
        userInfo.setUserId(BeepInnerManager.getInstance().getAbility().getCurrentUsername());
        userInfo.setFacetID(BeepInnerManager.getInstance().getSdkIdentifier());
        userInfo.setOriginalUrl(beepUrl);
        beepCallback = new RegCallback(this);
        // SWIG director object: releasing ownership hands the native peer to native code while it
        // holds the callback. onResult takes it back.
        beepCallback.swigReleaseOwnership();
        // Registration starts before any pattern is drawn; its result arrives at
        // beepCallback.onResult on a native-side thread.
        beep.getBeepManager().regBeepServer(userInfo, beepCallback);
    }

    @Override
    protected void onPatternEntered(final String pattern) {
        if (gestureStep == GestureStep.DRAW_FIRST) {
            // Length is measured in characters of the pattern string. For example, with
            // gestMiniNum 4 a three-character pattern is marked wrong and the step stays
            // DRAW_FIRST.
            if (pattern.length() < BeepInnerManager.getInstance().getConfig().gestMiniNum ) {
                patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                showErrorMessage(getString(R.string.ges_dot_less4));
            } else {
                firstPattern = pattern;
                showMainContent(getString(R.string.draw_ges_again));
                subContent.setVisibility(View.INVISIBLE);
                patternLockView.clearPattern();
                // After the switch to step two, the skip button is hidden and the back arrow is
                // shown, so back now returns to step one instead of ending the flow.
                gestureStep = GestureStep.DRAW_SECOND;
                titleRight.setVisibility(View.GONE);
                titleLeftImage.setVisibility(View.VISIBLE);
            }
        } else if (gestureStep == GestureStep.DRAW_SECOND) {
            // TextUtils.equals treats two nulls as equal and a null against a string as different.
            if (!TextUtils.equals(firstPattern, pattern)) {
                patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                // 两次输入不一致
                showSubMessage(getString(R.string.ges_not_same), false);
                // The shake animation runs on the sub line. When it ends, setupViews redraws the
                // step-one prompts.
                TranslateAnimation animation = createShakeAnimation();
                animation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setupViews();
                    }
                });
                subContent.setAnimation(animation);
                // The state is reset at once, not when the animation ends. A pattern finished
                // during the shake therefore counts as a new first drawing.
                gestureStep = GestureStep.DRAW_FIRST;
                firstPattern = "";
                // reg gesture
            } else {
                patternLockView.clearPattern();
                Logger.logDebug("RegActivity", "onPatternOK");
                // Sends the confirmed pattern. The progress dialog shown below stays up until
                // RegCallback.onResult dismisses it.
                beep.getBeepManager().gestureOK(beep.BEEP_TYPE_GESTUREREG, 1, pattern, beepCallback);
                if (fromWhere == IBPManager.FROM_NORMAL 
                        || fromWhere == IBPManager.FROM_PUSH
                        || fromWhere == IBPManager.FROM_SETUP) {
                    // The progress text follows the same grouping as the toasts: registration
                    // wording for these three codes, reset wording for the rest.
                    showProgressDialog(R.string.reging);
                } else {
                    showProgressDialog(R.string.reseting);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // In step one, back ends the flow as a failure with no toast. In step two, it discards the
        // first drawing and starts the two steps over.
        if (gestureStep == GestureStep.DRAW_FIRST) {
            finishWithResult(false, false);
        } else {
            firstPattern = "";
            gestureStep = GestureStep.DRAW_FIRST;
            setupViews();
        }
    }

    /**
     * Holds the activity only weakly, so a pending native result does not keep a closed screen in
     * memory. A result that arrives after the activity is gone is only logged.
     */
    private static class RegCallback extends IBeepManagerCallback {
        WeakReference<RegActivity> activityRef;

        public RegCallback(RegActivity activity) {
            activityRef = new WeakReference<RegActivity>(activity);
        }

        @Override
        public void onResult(final int errcode, final String desc) {
            Logger.writeLogFile("RegResultCallback", "errcode" + errcode + " desc" + desc);
            if (activityRef.get() != null) {
                // The native side may call from any thread. View and dialog work is posted to the
                // UI thread.
                activityRef.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Read again inside the runnable, because the activity can be collected
                        // between posting and running.
                        RegActivity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        activity.dismissProgressDialog();
                        // Codes that handleBaseResult does not consume end the flow with the toast
                        // shown; only errcode 0 counts as success.
                        if (!activity.handleBaseResult(errcode,desc)) {
                            boolean registerOK = errcode == 0;
                            activity.finishWithResult(true, registerOK);
                        }
                    }
                });
            }
            // Each call hands ownership of the native peer back to the Java object.
            swigTakeOwnership();
        }

    }
}
