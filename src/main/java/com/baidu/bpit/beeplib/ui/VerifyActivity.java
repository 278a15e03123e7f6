/*
 * Runs pattern verification for an authentication request, with behaviour chosen by the AuthType
 * extra. onCreate reads the extras, sets the timeout and starts verifyBeepURL for type 9090, or
 * verifyBeepServer with the authId for the other types. After the base class accepts a drawn
 * pattern, shouldSkipVerify may end the attempt; otherwise onVerifySuccess sends gestureOK.
 * VerifyCallback results are posted to the UI thread, set verifyOk, and either finish through
 * finishWithResult, store a retry or exit flag, or open an app dialog. Registered as the manager's
 * AuthCallback between onCreate and onDestroy, the activity receives AuthResult data for those
 * dialogs.
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.bpit.beeplib.AuthCallback;
import com.baidu.bpit.beeplib.BeepListener;
import com.baidu.bpit.beeplib.IBPManager;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.data.AuthResult;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.inneruse.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class VerifyActivity extends BaseVerifyActivity implements AuthCallback {
    private VerifyCallback beepCallback;
    private int authType;
    private String thirdName;
    /**
     * Static and shared by every instance. start uses it to reject a repeated authId for type
     * 9091.
     */
    public static final Set<String> pendingAuthIds = new HashSet<String>();//保存每次发起请求的authId
    private String authId;
    private boolean verifyOk;
    private long startTime;
    /**
     * Compared with authResult.getType() when BEEP_RETURN_VALUE_ERROR arrives, to choose the
     * dialog wording.
     */
    public int firstKindType = 1411;
    public int secondKindType = 1412;
    private boolean retryRequired = false;//是否请求重试
    /**
     * Set by the callback on BEEP_QRCODE_INVALIDATE_ERROR and acted on in shouldSkipVerify.
     */
    private boolean exitRequired = false;
    /**
     * Starts as an empty result so the callback never sees null. onData replaces it only with
     * non-null data.
     */
    private AuthResult authResult = new AuthResult();
    /**
     * Integer.MAX_VALUE for type 9090, otherwise the configured auth expiry. Only the type-9091
     * check in shouldSkipVerify reads it.
     */
    private int timeoutMillis;


    public static void start(Context context, int authType, String authId, String thirdName,
                             long requestTime, BeepListener listener) {
        // A second start with an authId already in the set reports failure to the listener at once
        // and opens no screen.
        if (authType == 9091) {
            if (pendingAuthIds.contains(authId)) {
                listener.onResult(false, null);
                return;
            }
            pendingAuthIds.add(authId);
        }
        Intent i = new Intent(context, VerifyActivity.class);
        i.putExtra("AuthType", authType);
        // Type 9090 carries only AuthType and listenerId, so thirdName, authId and requestTime
        // stay unset for it.
        if (authType != 9090) {
            i.putExtra("ThirdName", thirdName);
            i.putExtra("authId", authId);
            i.putExtra("requestTime", requestTime);
        }
        int listenerId = BeepInnerManager.getInstance().registerListener(listener);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("listenerId", listenerId);
        context.startActivity(i);
    }

    private void onVerifyFailed() {
        finishVerify(false);
    }

    private void finishVerify(boolean timeout) {
        finishWithResult(timeout, false);
    }

    /**
     * Toasts appear only for types other than 9090, in order of priority: timeout, then an invalid
     * code, then verify_ok or op_failed by verifyOk. The listener gets verifyOk: for a successful
     * 9090, decPlainURL's text goes in E_ID_URLINFO only when it is non-empty, and every other
     * case passes no data.
     */
    private void finishWithResult(boolean timeout, boolean needEIDPWVerify) {
        patternLockView.clearPattern();
        if (authType != 9090) {
            if (timeout) {
                Toast.makeText(this.getActivity(), thirdName + getString(R.string.request_timeout),Toast.LENGTH_SHORT).show();
            } else if (needEIDPWVerify) {
                Toast.makeText(this.getActivity(), getString(R.string.qrcde_invalidate_error),Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.getActivity(), verifyOk ? R.string.verify_ok : R.string.op_failed,Toast.LENGTH_SHORT).show();
            }
        }

        if (verifyOk) {
            if (authType == 9090) {
                String plainTextInEid = beep.getBeepManager().decPlainURL();
                Intent data = new Intent();
                if (!TextUtils.isEmpty(plainTextInEid)) {
                    data.putExtra("E_ID_URLINFO", plainTextInEid);
                }
                BeepInnerManager.getInstance().getListener(listenerId).onResult(verifyOk, data);
            } else {
                BeepInnerManager.getInstance().getListener(listenerId).onResult(verifyOk, null);
            }
        } else {
            BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
        }
        finish();
    }

    @Override
    protected IBeepManagerCallback getBeepCallback() {
        return this.beepCallback;
    }

    @Override
    protected void onPatternStarted() {
            // Each new stroke restores the main prompt that initView set first.
            if (authType == 9090) {
                showMainContent(getString(R.string.ecid_verify));
            } else {
                showMainContent(thirdName + getString(R.string.auth_verify_suffix));
            }
    }

    @Override
    protected boolean shouldSkipVerify(String pattern) {
            // Example: with a 60000 ms expiry and a requestTime 70000 ms ago, 70000 > 60000, so
            // the idle dialog opens and confirming it leaves through onBackPressed as a failure.
            // Returning true means the attempt was already handled here.
            if (authType == 9091) {
                long timeElapsed = System.currentTimeMillis() - startTime;
                if (timeElapsed > this.timeoutMillis) {
                    showDialogById(R.string.idle_too_long, -1, null, R.string.confirm, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissAlertDialog();
                            onBackPressed();
                        }
                    });
                    return true;
                }
                // These flags are set by the native callback when BEEP_NOAPP or
                // BEEP_QRCODE_INVALIDATE_ERROR arrived before the pattern was done, so the next
                // pattern attempt ends the screen.
                if (retryRequired) {
                    finishVerify(true);
                    return true;
                }
                if (exitRequired) {
                    finishWithResult(false, true);
                    return true;
                }
            }
            return false;
    }

    @Override
    protected void onVerifySuccess(String pattern) {
            if (authType == 9090) {
                // 9090 verifies with BEEP_TYPE_GESTUREDec, and the other types with
                // BEEP_TYPE_GESTUREVerify.
                beep.getBeepManager().gestureOK(beep.BEEP_TYPE_GESTUREDec, 1, pattern, beepCallback);
            } else {
                beep.getBeepManager().gestureOK(beep.BEEP_TYPE_GESTUREVerify, 1, pattern, beepCallback);
            }
            // The progress dialog stays until VerifyCallback dismisses it.
            showProgressDialog(R.string.verifing);

        }

    @Override
    protected void onForgetGesture() {
                // The listener hears of failure before the external verification starts.
                BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
        // The code for the verification restart depends on the type: FROM_E_AUTH_VERIFY for
        // 9090, and FROM_VERIFY otherwise.
        if (authType == 9090) {
            BeepInnerManager.getInstance().getAbility().startEIDVerify(IBPManager.FROM_E_AUTH_VERIFY);
        } else {
            BeepInnerManager.getInstance().getAbility().startEIDVerify(IBPManager.FROM_VERIFY);
        }
        finish();
    }

    @Override
    protected void onVerifyStart() {
        // Only the sub hint under the prompt depends on the type.
        if (9090 == authType){
              showSubHint(getString(R.string.verify_sub_content));
        }else {
              showSubHint(getString(R.string.use_ges_verify_pc_login));
        }
    }

    private void initView() {
            titleMiddle.setText(R.string.verify_ges);
            // The "close" text in the title bar leaves through onBackPressed, which reports
            // failure.
            titleLeft.setVisibility(View.VISIBLE);
            titleLeft.setText(R.string.close);
            titleLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            if (authType== 9090) {
                showMainContent(getString(R.string.ecid_verify));
            } else {
                showMainContent(thirdName + getString(R.string.auth_verify_suffix));
            }
            showBottomText(getString(R.string.forget_ges));
            bottomText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onForgetGesture();
                }
            });
        }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("SigCount", "onCreate: ");
        super.onCreate(savedInstanceState);
        // Registers this activity for onData and onFinished. onDestroy clears it again.
        BeepInnerManager.getInstance().setCallback(this);
        verifyOk = false;
        // A missing AuthType is treated as 9090.
        authType = getIntent().getIntExtra("AuthType", 9090);
        if (authType == 9090) {
            this.timeoutMillis = Integer.MAX_VALUE;
        } else {
            this.timeoutMillis = BeepInnerManager.getInstance().getConfig().getAuthExpireMillis();
            thirdName = getIntent().getStringExtra("ThirdName");
            authId = getIntent().getStringExtra("authId");
            // Without requestTime, the timeout is measured from the activity's creation.
            startTime =  getIntent().getLongExtra("requestTime", System.currentTimeMillis());
        }
        beepCallback = new VerifyCallback(this);
        beepCallback.swigReleaseOwnership();
        initView();
        if (authType == 9090) {
            // The request is started from onCreate; its result, like the later gestureOK result,
            // arrives at beepCallback.
            beep.getBeepManager().verifyBeepURL(userInfo.toNativeUserInfo(),beepCallback);
        } else {
            beep.getBeepManager().verifyBeepServer(userInfo.toNativeUserInfo(), authId,beepCallback);
        }

    }

    @Override
    public void onFinished(boolean success) {
        // A successful finish closes the screen through onBackPressed, which reports false to the
        // listener.
        if(success)
            onBackPressed();
    }

    @Override
    public void onData(AuthResult authResult) {

        if (authResult != null) {
            this.authResult = authResult;
        }

    }

    /**
     * Non-static inner class, so it reads firstKindType and getString through the enclosing
     * instance as well as through activityRef.
     */
    private class VerifyCallback extends IBeepManagerCallback {
        WeakReference<VerifyActivity> activityRef;

        public VerifyCallback(VerifyActivity activity) {
            activityRef = new WeakReference<VerifyActivity>(activity);
        }

        @Override
        public void onResult(final int errcode, final String desc) {
            Logger.writeLogFile("VerifyResultCallback", "errcode " + errcode + " desc " + desc);
            if (activityRef.get() != null) {
                activityRef.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activityRef.get().dismissProgressDialog();
                        // verifyOk is updated before any branch, so finishWithResult later reads
                        // the outcome of this result.
                        activityRef.get().verifyOk = errcode == 0;
                        if (!activityRef.get().handleBaseResult(errcode,desc)) {
                            // BEEP_NOAPP and BEEP_QRCODE_INVALIDATE_ERROR end the screen at once
                            // only if the pattern was already complete. Otherwise the flag is
                            // stored and shouldSkipVerify acts on it at the next attempt.
                            if (beep.BEEP_NOAPP == errcode) {
                                if (activityRef.get().patternComplete) {
                                    activityRef.get().retryRequired = true;
                                    activityRef.get().finishVerify(true);
                                }
                                activityRef.get().retryRequired = true;
                            } else if (beep.BEEP_QRCODE_INVALIDATE_ERROR == errcode) {
                                if (activityRef.get().patternComplete) {
                                    activityRef.get().exitRequired = true;
                                    activityRef.get().finishWithResult(false, true);
                                }
                                activityRef.get().exitRequired = true;
                            } else if (beep.BEEP_RETURN_VALUE_ERROR == errcode) {
                                // For any other AuthResult type no dialog opens, and the screen
                                // stays open.
                                if (null != activityRef.get().authResult) {
                                    if (activityRef.get().authResult.getType() == firstKindType) {
                                        BeepInnerManager
                                                .getInstance()
                                                .getAbility()
                                                .openAppDialog(
                                                        VerifyActivity.this.getString(R.string.verify_fail),
                                                        VerifyActivity.this.getString(R.string.dialog_textcontent_firstkind),
                                                        VerifyActivity.this.getString(R.string.close),
                                                        VerifyActivity.this.getString(R.string.dialog_righttextbutton_firstkind),
                                                        activityRef.get().authResult.getDialogUrl());
                                    } else if (activityRef.get().authResult.getType() == secondKindType) {
                                        BeepInnerManager
                                                .getInstance()
                                                .getAbility()
                                                .openAppDialog(
                                                        VerifyActivity.this.getString(R.string.verify_fail),
                                                        VerifyActivity.this.getString(R.string.dialog_textcontent_secondkinds),
                                                        VerifyActivity.this.getString(R.string.close),
                                                        VerifyActivity.this.getString(R.string.dialog_righttextbutton_secondkinds),
                                                        activityRef.get().authResult.getDialogUrl());
                                    }
                                }
                            } else {
                                // Every other code, including 0, ends here. finishWithResult reads
                                // the verifyOk set above, so errcode 0 reports success with
                                // verify_ok and any other code reports failure.
                                activityRef.get().onVerifyFailed();
                            }
                        }
                    }
                });
            }
            swigTakeOwnership();
        }

    }

    @Override
    public void onBackPressed() {
        // Closes any open alert first, then reports failure and finishes.
        dismissAlertDialog();
        BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Detaches this activity from the manager's AuthCallback slot.
            if (BeepInnerManager.getInstance() != null)
                BeepInnerManager.getInstance().clearCallback();
    }
}
