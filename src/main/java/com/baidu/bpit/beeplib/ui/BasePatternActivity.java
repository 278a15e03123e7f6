/*
 * Base pattern-lock screen. onCreate inflates the layout, hides every prompt and turns each
 * completed pattern into a string of dot ids for the subclass's onPatternEntered. Helpers show the
 * main prompt, the sub hint or error, and the bottom text, and manage one progress dialog and one
 * alert dialog. Native result codes arrive through handleBaseResult: a wipe clears the user and
 * closes the screen, and any other code is kept in errorCode so that handleResultError can swallow
 * later patterns. finish() dismisses open dialogs and releases listenerId.
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.baidu.bpit.beepjni.beep;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.inneruse.Logger;

import java.util.List;

public abstract class BasePatternActivity extends PluginActivity {
    /**
     * Key of the caller's listener in BeepInnerManager, read from the "listenerId" extra in
     * onCreate (0 when absent); every onResult call looks the listener up by it.
     */
    protected int listenerId;
    /**
     * 手势锁定view
     */
    protected PatternLockView patternLockView;
    /**
     * 主提示文本view
     */
    protected TextView mainContent;
    protected TextView subContent;
    /**
     * 标题栏及底部文本视图
     */
    protected TextView titleLeft, titleRight, bottomText;
    protected TextView titleMiddle;
    protected Button titleLeftImage;

    /**
     * Each field keeps only the latest dialog shown; finish() dismisses it if it is still showing.
     */
    protected ProgressDialog progressDialog;
    protected AlertDialog alertDialog;
    /**
     * Set at the first completed pattern and never reset here; handleResultError only closes the
     * screen once it is true.
     */
    protected boolean patternComplete = false;
    /**
     * Last code passed to handleBaseResult other than BEEP_WIPE_DATA; handleResultError only
     * reacts when it equals BEEP_NETERROR or BEEP_SERVERERROR.
     */
    protected int errorCode = 0;

    /**
     * 显示主提示信息
     *
     * @param info 要显示的信息
     */
    protected void showMainContent(String info) {
        mainContent.clearAnimation();
        mainContent.setVisibility(View.VISIBLE);
        mainContent.setText(info);
        mainContent.setTextColor(getResources().getColor(R.color.c_2));
    }

    protected void showErrorMessage(String info) {
        showSubMessage(info, true);
    }

    /**
     * With animation false, as BaseVerifyActivity uses for restored lock messages, the text shows
     * without the shake and the drawn pattern is left as it is.
     */
    protected void showSubMessage(String info, boolean animation) {
        subContent.setVisibility(View.VISIBLE);
        subContent.setText(info);
        subContent.setTextColor(getResources().getColor(R.color.c_8));
        if (animation) {
            // setAnimation attaches the shake to subContent; the shake's listener, not this
            // method, blocks input and later clears the pattern view.
            subContent.setAnimation(createShakeAnimation());
        }
    }

    protected void showSubHint(String info) {
        subContent.clearAnimation();
        subContent.setVisibility(View.VISIBLE);
        subContent.setText(info);
        subContent.setTextColor(getResources().getColor(R.color.c_3));
    }

    protected void showBottomText(String info) {
        bottomText.setVisibility(View.VISIBLE);
        bottomText.setText(info);
        // Removes any earlier click handler; a caller that wants the text clickable sets its
        // listener after this call, as VerifyThirdAppActivity does.
        bottomText.setOnClickListener(null);
    }

    /**
     * 创建一个动画效果
     * 作用：错误信息提示
     *
     * @return 抖动动画
     */
    protected TranslateAnimation createShakeAnimation() {
        // Moves the view 20 px left on X only; at 100 ms per run with 3 repeats in REVERSE it goes
        // left, back, left, back, ending at its start after 4 runs or 400 ms.
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, -20, 0, 0); // 从什么位置移动到什么位置
        shakeAnimation.setInterpolator(new OvershootInterpolator()); // 动画效果
        shakeAnimation.setDuration(100); // 动画时间
        shakeAnimation.setRepeatCount(3); // 动画次数
        shakeAnimation.setRepeatMode(TranslateAnimation.REVERSE); // 动画重复模式
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Blocks new input while the error shakes, so no pattern is drawn over the WRONG
                // state.
                patternLockView.setInputEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A subclass returning true leaves the drawn pattern and the input block in place
                // after the shake.
                if (BasePatternActivity.this.shouldKeepPattern()) {
                    return;
                }
                // Returns the view to an empty, input-ready CORRECT state, which also undoes the
                // WRONG mode set on a failed verify.
                patternLockView.clearPattern();
                patternLockView.setInputEnabled(true);
                patternLockView.setViewMode(
                        PatternLockView.PatternViewMode.CORRECT);
            }
        });
        return shakeAnimation;
    }

    protected boolean shouldKeepPattern() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before anything else, since every result path finds the listener through this id.
        this.listenerId = intent.getIntExtra("listenerId", 0);
        setContentView(R.layout.activity_pattern_lock);
        this.mainContent = findViewById(R.id.main_content);
        this.subContent = findViewById(R.id.sub_content);
        this.titleLeftImage = findViewById(R.id.title_left_img);
        this.titleLeft = findViewById(R.id.title_left);
        this.titleRight = findViewById(R.id.title_right);
        this.bottomText = findViewById(R.id.bottom_text);
        this.titleMiddle = findViewById(R.id.title_middle_txt);

        // 初始化状态
        mainContent.setVisibility(View.INVISIBLE);
        // Every prompt starts hidden and the show helpers or subclasses reveal what they need;
        // INVISIBLE keeps the layout space, GONE on the title parts collapses it.
        subContent.setVisibility(View.INVISIBLE);
        titleLeft.setVisibility(View.GONE);
        titleRight.setVisibility(View.GONE);
        bottomText.setVisibility(View.INVISIBLE);
        titleLeftImage.setVisibility(View.GONE);
        this.patternLockView = findViewById(R.id.patternLock);
        patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        patternLockView.setEnableHapticFeedback(false);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {

            @Override
            public void onStarted() {
                onPatternStarted();
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // Set before the error check so a stored BEEP_NETERROR or BEEP_SERVERERROR takes
                // effect on the next completed pattern.
                patternComplete = true;
                // A stored network or server error swallows the pattern here, so onPatternEntered
                // never sees it.
                if (handleResultError()) {
                    return;
                }
                // The gesture is the dot ids in drawing order, e.g. dots with ids 0, 4 and 8 give
                // "048"; BaseVerifyActivity encrypts this string for comparison.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < pattern.size(); i++) {
                    stringBuilder.append(pattern.get(i).getId());
                }
                onPatternEntered(stringBuilder.toString());
            }

            @Override
            public void onCleared() {

            }
        });
        StatusBarHelper.setStatusBarColor(getActivity(), getResources().getColor(R.color.status_color), 0);
    }

    protected void onPatternStarted() {

    }

    /**
     * Receives the dot-id string of each completed pattern not swallowed by handleResultError.
     */
    protected abstract void onPatternEntered(String gesture);

    /**
     * 显示进度对话框
     *
     * @param resId 字符串资源Id
     */
    protected void showProgressDialog(int resId) {
        // Closes any open alert first so the two are not stacked; the progress dialog cannot be
        // cancelled, so only dismissProgressDialog or finish removes it.
        dismissAlertDialog();
        progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * 关闭进度对话框
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * 显示对话框，按钮名为-1时隐藏该按钮
     *
     * @param msg    对话框内容
     * @param left   左侧按钮名
     * @param leftListener  左侧按钮处理函数
     * @param right  右侧按钮名
     * @param rightListener 右侧按钮处理函数
     */
    protected void showDialog(String msg, int left, View.OnClickListener leftListener, int right, View.OnClickListener rightListener) {
        // Shown before its window content is replaced, because AlertDialog installs its own layout
        // when first shown and would overwrite an earlier setContentView.
        alertDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Back and outside taps do nothing, so the user closes it through its buttons.
        alertDialog.setCancelable(false);
        window.setContentView(R.layout.custom_dialog);
        TextView hintView = window.findViewById(R.id.dialog_msg);
        hintView.setText(msg);
        TextView leftButton = window.findViewById(R.id.dialog_left_bt);
        TextView rightButton = window.findViewById(R.id.dialog_right_bt);
        // -1 hides a button; any other value is used as a string resource id for its label.
        if (right == -1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(right);
        }
        if (left == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(left);
        }
        // Default actions: the left button closes the whole screen, the right one only the dialog.
        if (leftListener == null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            leftButton.setOnClickListener(leftListener);
        }
        if (rightListener == null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        } else {
            rightButton.setOnClickListener(rightListener);
        }
    }

    protected void showDialogById(int msgId, int left, View.OnClickListener leftListener, int right, View.OnClickListener rightListener) {
        showDialog(getString(msgId), left, leftListener, right, rightListener);
    }

    /**
     * For BEEP_NETERROR and BEEP_SERVERERROR the pattern is always swallowed; the screen closes
     * with a toast only once a pattern has been completed.
     */
    protected boolean handleResultError() {
        // Example: handleBaseResult(BEEP_NETERROR, ...) before any pattern returns true without
        // closing; the next onComplete sets patternComplete, and this second call reports failure,
        // shows net_err and finishes.
        if (beep.BEEP_NETERROR == errorCode || beep.BEEP_SERVERERROR == errorCode) {
            if (patternComplete) {
                if (beep.BEEP_NETERROR == errorCode) {
                    setResult(Activity.RESULT_CANCELED);
                    Toast.makeText(getActivity(), R.string.net_err, Toast.LENGTH_SHORT).show();
                    // The listener is notified before finish(), which unregisters listenerId.
                    BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
                    finish();
                } else if (beep.BEEP_SERVERERROR == errorCode) {
                    setResult(Activity.RESULT_CANCELED);
                    Toast.makeText(getActivity(), R.string.server_err_hint, Toast.LENGTH_SHORT).show();
                    BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
                    finish();
                }
            }
            // True for both error codes even when nothing closed, so callers stop handling the
            // pattern or result.
            return true;
        }
        return false;
    }

    protected boolean handleBaseResult(int code, String msg) {
        Logger.logDebug("baseResult", getClass().getSimpleName() + " " + code + " " + msg);
        Logger.writeLogFile("GestureLockActivity", "baseResult " + code + " " + msg);
        // BEEP_WIPE_DATA means the local user data was wiped: the current user is cleared and the
        // screen closes with failure.
        if (beep.BEEP_WIPE_DATA == code) {
            // EIM数据擦除
            BeepInnerManager.getInstance().clearCurrentUser();
            Toast.makeText(getActivity(), R.string.data_wipe, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            BeepInnerManager.getInstance().getListener(listenerId).onResult(false, null);
            finish();
            return true;
        } else {
            // Any other code is kept for the next completed pattern; the return value tells
            // whether it was a network or server error.
            errorCode = code;
            return handleResultError();
        }
    }

    @Override
    public void finish() {
        // Open dialogs are dismissed before the activity goes away, and the listener is released,
        // so a result must be reported before calling this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        BeepInnerManager.getInstance().unregisterListener(listenerId);
        super.finish();
    }
}
