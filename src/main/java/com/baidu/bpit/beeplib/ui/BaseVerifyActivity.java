/*
 * Gesture verification on top of the pattern screen: each entered pattern is either blocked by an
 * active limit or checked by doPatternVerify against the stored encrypted gesture. Failures are
 * counted per run of misses and per day, and persisted in the ".beep.failcount" preferences under
 * keys prefixed with the user key, so onCreate can restore a lock across launches. Reaching the
 * consecutive limit locks input for lockTimeout; reaching the daily limit blocks it for the rest
 * of the day and reports to the native manager.
 */
package com.baidu.bpit.beeplib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.data.SecurityConfig;
import com.baidu.bpit.beeplib.data.UserProfile;
import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;
import com.baidu.bpit.beeplib.inneruse.Logger;

import java.util.Calendar;

public abstract class BaseVerifyActivity extends BasePatternActivity {
    /**
     * Misses since the last success or expired lock, compared with the config's gestRetryNum.
     */
    protected int failCount;
    /**
     * Misses on the recorded day; only resetVerifyState sets it back to 0.
     */
    protected int dailyFailCount;
    /**
     * Time in ms when the consecutive limit was reached; 0 means no lock is recorded.
     */
    protected long lastLockTime;
    protected boolean locked;
    protected int recordDay;

    protected UserProfile userInfo;
    /**
     * Both are fixed in onCreate from the config and depend on release mode; lockTimeout is in
     * milliseconds.
     */
    private int maxDailyFails;
    private int lockTimeout;

    /**
     * 重置手势输错缓存记录
     */
    protected void resetVerifyState() {
        // Clears the stored counts through BeepInnerManager and every in-memory count, the daily
        // one included.
        BeepInnerManager.getInstance().clearFailCounts(getActivity());
        failCount = 0;
        dailyFailCount = 0;
        lastLockTime = 0;
        locked = false;
    }

    /**
     * 清除缓存记录
     */
    protected void clearFailRecord() {
        // Ends only the consecutive lock: the daily count and ".recordday" stay, so the daily
        // limit still applies.
        SharedPreferences sharedPreferences = getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(BeepInnerManager.getInstance().getUserKey() + ".failCount");
        editor.remove(BeepInnerManager.getInstance().getUserKey() + ".lastlocktime");
        editor.apply();
        failCount = 0;
        lastLockTime = 0;
        locked = false;
    }

    /**
     * The date stored as ".recordday": the year and the day of the year, so only the same date
     * reads as today.
     */
    private static int today() {
        Calendar now = Calendar.getInstance();
        // DAY_OF_YEAR is at most 366, so year times 1000 plus the day is unique per date; the 45th
        // day gives year*1000 + 45.
        return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
    }

    protected int convertToMinutes(long millis) {
        // Release mode yields minutes, otherwise seconds to match the 60-times shorter
        // lockTimeout; e.g. 150000 ms gives 2 in release mode and 150 otherwise.
        if (BeepInnerManager.getInstance().isReleaseMode()) {
            return (int) (millis / 1000 / 60);
        } else {
            return (int) (millis / 1000);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen closes this one too.
        if (Activity.RESULT_CANCELED == resultCode) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void showFailDialog(String msg) {
        // The left button closes the screen and the right one hands over to the subclass's
        // forgot-gesture flow; both drop the dialog first.
        showDialog(msg, R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
                finish();
            }
        }, R.string.forget_ges, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
                onForgetGesture();
            }
        });
    }

    protected void showLockDialog(int minutes) {
        showFailDialog(getString(R.string.gesture_lock_dialog, minutes));
    }

    protected void showTooManyErrorDialog() {
        showFailDialog(getString(R.string.too_many_error_today));
    }

    protected void doPatternVerify(String gesture) {
        Logger.logDebug("BaseVerifyActivity", "doPatternVerify");
        // 输入正确，验证通过
        if (beep.getBeepManager().encryptGesture(gesture).equals(userInfo.getGesture())) {
            resetVerifyState();
            onVerifySuccess(gesture);
        } else {
            // Both counters rise on each miss; the day and both counts are staged in one editor
            // and written together by the commit below.
            failCount++;
            dailyFailCount++;
            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            SharedPreferences sharedPreferences = getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(BeepInnerManager.getInstance().getUserKey() + ".recordday", today());
            editor.putInt(BeepInnerManager.getInstance().getUserKey() + ".failCount", failCount);
            editor.putInt(BeepInnerManager.getInstance().getUserKey() + ".failCountDay", dailyFailCount);
            // The daily limit is checked first, so when both limits are reached on the same miss
            // the daily message and report win and no lock time is stored.
            SecurityConfig config = BeepInnerManager.getInstance().getConfig();
            // 如果今日验证错误次数达到上限，提示并上报
            if (dailyFailCount == maxDailyFails) {
                locked = true;
                showErrorMessage(getString(R.string.too_many_error_today));
                showTooManyErrorDialog();
                beep.getBeepManager()
                        .exceptionReport(userInfo.toNativeUserInfo(),
                                beep.BEEP_GESTURE_FAILED_TOO_MANY,
                                "gesture failed too many one day", getBeepCallback());
            } else if (failCount == config.gestRetryNum) {
                // 连续错误次数达到上限，锁定一段时间
                locked = true;
                // Only this branch stores ".lastlocktime", which onPatternEntered and onCreate use
                // to measure the remaining lock.
                showErrorMessage(getString(R.string.gesture_lock_dialog, config.gestLockTime));
                showLockDialog(config.gestLockTime);
                lastLockTime = System.currentTimeMillis();
                editor.putLong(BeepInnerManager.getInstance().getUserKey() + ".lastlocktime", lastLockTime);
            } else {
                locked = false;
                // Shows the attempts left, e.g. gestRetryNum 5 after 2 misses shows 3.
                showErrorMessage(getString(R.string.gesture_wrong_txt,
                        BeepInnerManager.getInstance().getConfig().gestRetryNum - failCount));
            }
            editor.commit();
        }
    }

    @Override
    protected void onPatternEntered(String gesture) {
        if (shouldSkipVerify(gesture)) {
            return;
        }
        // 每天的验证错误次数达到规定上限，中断验证
        if (dailyFailCount == maxDailyFails) {
            patternLockView.clearPattern();
            showErrorMessage(getString(R.string.too_many_error_today));
        } else if (failCount == BeepInnerManager.getInstance().getConfig().gestRetryNum && lastLockTime != 0) {
            // 当前被锁定
            int lockTime = (int) (lastLockTime + lockTimeout - System.currentTimeMillis());
            // lockTime is the remaining lock in ms, e.g. locked 30 s ago with a 60000 ms timeout
            // leaves 30000; convertToMinutes plus one then shows 1 in release mode, so a partial
            // minute never reads 0.
            if (lockTime >= 0) {
                patternLockView.clearPattern();
                showErrorMessage(getString(R.string.gesture_lock_dialog, convertToMinutes(lockTime) + 1));
            } else { // 锁定已过期，解除锁定
                // An expired lock resets the consecutive count, and this attempt is then verified
                // normally.
                clearFailRecord();
                doPatternVerify(gesture);
            }
        } else { // 正常验证流程
            doPatternVerify(gesture);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start while unlocked, in addition to the calls made by onCreate's unlock
        // branches.
        if (!locked) {
            onVerifyStart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside release mode the daily limit is 5 lower and the lock 60 times shorter; e.g. a
        // 600000 ms lock becomes 10000 ms, which convertToMinutes reports as 10 seconds.
        if (BeepInnerManager.getInstance().isReleaseMode()) {
            maxDailyFails = BeepInnerManager.getInstance().getConfig().gestMaxRetry;
            lockTimeout = BeepInnerManager.getInstance().getConfig().getGestLockMillis();
        } else {
            maxDailyFails = BeepInnerManager.getInstance().getConfig().gestMaxRetry - 5;
            lockTimeout = BeepInnerManager.getInstance().getConfig().getGestLockMillis() / 60;
        }
        // Must be set before any pattern is verified, since doPatternVerify compares against its
        // gesture.
        userInfo = BeepInnerManager.getInstance().getUserInfo();
        int today = today();
        SharedPreferences sharedPreferences = getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE);
        recordDay = sharedPreferences.getInt(BeepInnerManager.getInstance().getUserKey() + ".recordday", 0);
        // Stored counts only apply on the day they were recorded; a different or missing
        // ".recordday" (read as 0) resets everything.
        if (today == recordDay) { // 日期相同 当天已经被标记，设置提醒或解除锁定
            dailyFailCount = sharedPreferences.getInt(BeepInnerManager.getInstance().getUserKey() + ".failCountDay", 0);
            if (dailyFailCount >= maxDailyFails) { // 当天累计错误达到上限
                locked = true;
                showSubMessage(getString(R.string.too_many_error_today), false);
            } else { // 没有达到上限
                failCount = sharedPreferences.getInt(BeepInnerManager.getInstance().getUserKey() + ".failCount", 0);
                // The consecutive lock is restored only when the stored count equals gestRetryNum;
                // a lower count is kept and the user keeps trying.
                if (failCount == BeepInnerManager.getInstance().getConfig().gestRetryNum) {// 连续错误达到上限，锁定
                    lastLockTime = sharedPreferences.getLong(BeepInnerManager.getInstance().getUserKey() + ".lastlocktime", 0);
                    int lockTime = (int) (lastLockTime + lockTimeout - System.currentTimeMillis());
                    if (lockTime >= 0) { // 仍在锁定时间内
                        locked = true;
                        showSubMessage(getString(R.string.gesture_lock_dialog, convertToMinutes(lockTime) + 1), false);
                    } else { // 解除锁定
                        locked = false;
                        onVerifyStart();
                        clearFailRecord();
                    }
                }
            }
        } else { // 日期改变，重置记录
            locked = false;
            onVerifyStart();
            resetVerifyState();
        }
    }

    protected boolean shouldSkipVerify(String gesture) {
        return false;
    }

    /**
     * 手势验证通过时调用，子类覆写以处理结果
     */
    protected void onVerifySuccess(String gesture) {

    }

    protected abstract void onForgetGesture();
    protected abstract IBeepManagerCallback getBeepCallback();
    protected void onVerifyStart() {}
}
